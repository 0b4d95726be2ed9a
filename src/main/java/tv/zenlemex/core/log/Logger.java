/*
 * Static logging over android.util.Log. The short names d, e and w, and the overloads with a flag,
 * forward to debug, info, warn or error, which write at the matching Log level.
 */
package tv.zenlemex.core.log;

import android.util.Log;

/**
 * The app's log, over android.util.Log.
 */
public class Logger {

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void d(String tag, String message, boolean always) {
        debug(tag, message, always);
    }

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into "null", since Log throws NullPointerException
        // on a null message.
        Log.d(tag, String.valueOf(message));
    }

    /** The flag asks to keep the message in release builds too; this log keeps every message. */
    public static void debug(String tag, String message, boolean always) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String tag, String message, boolean always) {
        info(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, boolean always) {
        error(tag, message);
    }

    public static void warn(String tag, String message, boolean always) {
        Log.w(tag, String.valueOf(message));
    }

    /** A message at the info level. */
    public static void log(String tag, String message, boolean always) {
        info(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void w(String tag, String message) {
        // w has no flag of its own and passes false, which warn does not read.
        warn(tag, message, false);
    }
}
