package cn.jiguang.commons.w;

import android.util.Log;

/**
 * Stand-in for the JPush core's logger: a() debug, c() error, f() warning, to android.util.Log.
 */
public class a_2 {

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void c(String tag, String message) {
        Log.e(tag, message);
    }

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }
}
