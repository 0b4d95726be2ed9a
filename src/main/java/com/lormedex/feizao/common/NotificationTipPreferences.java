package com.lormedex.feizao.common;

import android.content.Context;
import android.content.SharedPreferences;

import tv.zenlemex.core.util.AppUtils;

/**
 * When the notification tip was last shown (ms since the epoch, 0 if never), kept in
 * SharedPreferences.
 */
public class NotificationTipPreferences {
    private static final NotificationTipPreferences instance = new NotificationTipPreferences();

    public static NotificationTipPreferences getInstance() {
        return instance;
    }

    public long getLastTipTime() {
        return prefs().getLong("last_tip_time", 0);
    }

    public void setLastTipTime(long time) {
        prefs().edit().putLong("last_tip_time", time).apply();
    }

    private static SharedPreferences prefs() {
        return AppUtils.getContext().getSharedPreferences("notification_tip", Context.MODE_PRIVATE);
    }
}
