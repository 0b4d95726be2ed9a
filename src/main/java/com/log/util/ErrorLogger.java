package com.log.util;

import android.util.Log;

/**
 * Records errors the app caught and went on from.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void error(Throwable error, String message) {
        Log.e(TAG, message, error);
    }
}
