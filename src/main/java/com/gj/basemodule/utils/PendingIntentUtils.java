package com.gj.basemodule.utils;

import android.app.PendingIntent;
import android.os.Build;

/**
 * PendingIntent flags: from Android 6 on the given flags are made immutable, which Android 12 and
 * later require.
 */
public class PendingIntentUtils {

    public static int getFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
