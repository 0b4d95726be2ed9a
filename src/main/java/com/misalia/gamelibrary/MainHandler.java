package com.misalia.gamelibrary;

import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's handler on the main looper.
 */
public class MainHandler extends Handler {
    public MainHandler(Looper looper) {
        super(looper);
    }
}
