package com.gj.basemodule.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * Settings kept on the device: how the video speed-dating entry starts (matchEntryType 1 opens the
 * matching screen directly, anything else asks the server first); the ids of the activity popups
 * already shown once a day (day) or once for good.
 */
public class AppLocalConfig {
    private static final AppLocalConfig instance = new AppLocalConfig();

    public static AppLocalConfig getInstance() {
        return instance;
    }

    public int getMatchEntryType() {
        return AppUtils.getContext().getSharedPreferences("app_local_config", Context.MODE_PRIVATE).getInt("matchEntryType", 0);
    }

    public List<String> getActivityDialogDayShown() {
        return readIds("activityDialogDayShown");
    }

    public List<String> getActivityDialogShown() {
        return readIds("activityDialogShown");
    }

    public void saveActivityDialogDayShown(List<String> ids) {
        prefs().edit().putString("activityDialogDayShown", String.join(",", ids)).apply();
    }

    public void saveActivityDialogShown(List<String> ids) {
        prefs().edit().putString("activityDialogShown", String.join(",", ids)).apply();
    }

    private List<String> readIds(String key) {
        String ids = prefs().getString(key, "");
        return ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    private SharedPreferences prefs() {
        return AppUtils.getContext().getSharedPreferences("app_local_config", Context.MODE_PRIVATE);
    }
}
