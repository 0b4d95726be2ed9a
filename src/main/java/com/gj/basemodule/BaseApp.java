package com.gj.basemodule;

import android.app.Application;

/**
 * The base module's application: keeps the running application for code that has no context.
 */
public class BaseApp extends Application {
    public static BaseApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
