/*
 * Keeps per-user flags in the preferences file lormedex_settings. Each key is a prefix plus the
 * uid, so every user's flags stay separate.
 */
package com.lormedex.feizao.common;

import android.content.Context;
import android.content.SharedPreferences;

import tv.zenlemex.core.util.AppUtils;

/**
 * The app's own saved settings (one preferences file): which start-up dialogs a user has already
 * been offered.
 */
public class LormedexSettings {
    private static final LormedexSettings instance = new LormedexSettings();

    public static LormedexSettings getInstance() {
        return instance;
    }

    /**
     * The file is looked up on each call rather than held, so the app context is read when the
     * settings are used.
     */
    private SharedPreferences prefs() {
        return AppUtils.getContext().getSharedPreferences("lormedex_settings", Context.MODE_PRIVATE);
    }

    /**
     * This only ever writes true, and an unset key reads as false.
     */
    public void setWaitRecommendUserDialogByUid(String uid) {
        prefs().edit().putBoolean("waitRecommendUserDialog_" + uid, true).apply();
    }

    public boolean isWaitRecommendUserDialog(String uid) {
        return prefs().getBoolean("waitRecommendUserDialog_" + uid, false);
    }

    public void setWaitMakeMoneyDialogByUid(String uid) {
        prefs().edit().putBoolean("waitMakeMoneyDialog_" + uid, true).apply();
    }
}
