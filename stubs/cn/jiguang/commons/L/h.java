package cn.jiguang.commons.L;

import android.content.Context;

/**
 * Stand-in for the JPush core's context holder (the SDK itself isn't served): the application
 * context JPushInterface.init was given, null before that.
 */
public class h {
    private static Context context;

    public static void init(Context given) {
        context = given.getApplicationContext();
    }

    public static Context a() {
        return context;
    }
}
