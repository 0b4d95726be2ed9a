/*
 * Puts a logging step in front of the process-wide default uncaught-exception handler. The first
 * getInstance call creates the single instance and installs it. Each uncaught exception is then
 * logged through CFL.error and passed on to the handler that was there before.
 */
package com.misalia.gamelibrary.utils;

import android.content.Context;

/**
 * Notes an uncaught exception in the SDK's log before the previous handler takes it.
 */
public final class CFCrashHandler implements Thread.UncaughtExceptionHandler {
    private static CFCrashHandler instance;
    private final Thread.UncaughtExceptionHandler previous;

    private CFCrashHandler(Context context) {
        // Read before replacing it, so the earlier handler is kept; later getInstance calls reuse
        // the instance and never install it twice.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CFCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CFCrashHandler(context);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        CFL.error("CFGame_CFCrashHandler", "crash in " + thread.getName() + ": " + e);
        // With no earlier handler, the exception stops here after it is logged.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
