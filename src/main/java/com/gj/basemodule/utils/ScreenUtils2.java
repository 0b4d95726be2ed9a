package com.gj.basemodule.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils2 {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isScreenOn(Context context) {
        return ((android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static boolean isScreenUnlocked(Context context) {
        return !((android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    /** Whether the app's notifications are switched on at all. */
    public static boolean hasFirstNotificationPermission(Context context) {
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Whether the app may post notifications (the runtime permission from Android 13 on). */
    public static boolean hasSecondNotificationPermission(Context context) {
        return android.os.Build.VERSION.SDK_INT < 33
                || context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
