package com.gj.basemodule.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import tv.zenlemex.core.util.AppUtils;

/**
 * The logged-in user's own info (/mf/user/getMyInfo), kept across starts.
 */
public class UserInfoConfig {
    private static UserInfoConfig instance;

    public String id;
    public String nickname;
    public String headPic;
    /** Whether the user has completed the profile. */
    public boolean updateInfo;

    public static synchronized UserInfoConfig getInstance() {
        if (instance == null) {
            instance = new Gson().fromJson(prefs().getString("info", "{}"), UserInfoConfig.class);
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppUtils.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public void updateUserId(String userId) {
        id = userId;
        save();
    }

    /** Takes the info the server answered. */
    public void updateFromInfo(UserInfoConfig info) {
        id = info.id;
        nickname = info.nickname;
        headPic = info.headPic;
        updateInfo = info.updateInfo;
        save();
    }

    /** When the family voice-room promotion was last shown, and how often so far. */
    public long getFVRTime() {
        return prefs().getLong("fvrTime", 0);
    }

    public void setFVRTime() {
        prefs().edit().putLong("fvrTime", System.currentTimeMillis()).apply();
    }

    public int getFVRCount() {
        return prefs().getInt("fvrCount", 0);
    }

    public void setFVRCount(int count) {
        prefs().edit().putInt("fvrCount", count).apply();
    }

    private void save() {
        prefs().edit().putString("info", new Gson().toJson(this)).apply();
    }
}
