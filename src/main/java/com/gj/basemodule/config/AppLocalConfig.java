package com.gj.basemodule.config;

import android.content.Context;

import tv.zenlemex.core.util.AppUtils;

/**
 * Settings kept on the device: how the video speed-dating entry starts (matchEntryType 1 opens the
 * matching screen directly, anything else asks the server first).
 */
public class AppLocalConfig {
    private static final AppLocalConfig instance = new AppLocalConfig();

    public static AppLocalConfig getInstance() {
        return instance;
    }

    public int getMatchEntryType() {
        return AppUtils.getContext().getSharedPreferences("app_local_config", Context.MODE_PRIVATE).getInt("matchEntryType", 0);
    }
}
