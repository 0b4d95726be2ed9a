package com.gj.basemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.model.AppLevelIcon;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * The app's configuration from the server (/app/getConfig), kept across starts, and what this
 * device remembers of the last login.
 */
public class AppConfig {
    private static AppConfig instance;

    /** Launch ad image url. */
    public String androidLaunghPic;
    /** What a click on the launch ad does; 0 acts as skip. */
    public int adPicJumpType;
    public boolean isAppInWhite;
    /** Whether this build is the Kuaishou channel's (chat rows then show no coin earnings). */
    public boolean isKsChannel;
    private boolean checkMode;
    /** The "make money" handbook page for female users; none: the dialog is skipped. */
    public String datingHandbookUrl;
    /** The least cover size, "width,height" in pixels. */
    public String headPicSize = "500,500";
    /** Whether the video-dating grid plays the clips in view. */
    public boolean showVideoInDating;
    /** Whether the gift panel's VIP tab has news, and whether the package has new gifts not seen yet. */
    public transient boolean sp_guard_new_tip;
    private transient boolean hasNewPkgGift;
    /** The push servers, "host:port" each. */
    private List<String> ws = new ArrayList<>();

    public transient AppLevelIcon levelIcon;
    public transient SharedPreferences sp;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            SharedPreferences sp = AppUtils.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
            AppConfig saved = new Gson().fromJson(sp.getString("config", "{}"), AppConfig.class);
            saved.sp = sp;
            instance = saved;
        }
        return instance;
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    /** Takes the server's new configuration and keeps it. */
    public void updateInfo(AppConfig config) {
        androidLaunghPic = config.androidLaunghPic;
        adPicJumpType = config.adPicJumpType;
        isAppInWhite = config.isAppInWhite;
        checkMode = config.checkMode;
        datingHandbookUrl = config.datingHandbookUrl;
        headPicSize = config.headPicSize != null ? config.headPicSize : headPicSize;
        showVideoInDating = config.showVideoInDating;
        ws = config.ws;
        sp.edit().putString("config", new Gson().toJson(this)).apply();
    }

    public void setHasNewPkgGift(boolean hasNewPkgGift) {
        this.hasNewPkgGift = hasNewPkgGift;
    }

    public List getWs() {
        return ws == null ? new ArrayList<>() : ws;
    }

    /** The push server last connected to. */
    public String getLastWs() {
        return sp.getString("lastWs", "");
    }

    public void updateLastWs(String server) {
        sp.edit().putString("lastWs", server).apply();
    }

    public void parseLevelConfigInfo(AppLevelIcon icon, String jsonContent) {
        levelIcon = icon;
    }

    public void updateJpushRegistrationStatus(boolean reported) {
        sp.edit().putBoolean("jpushRegistered", reported).apply();
    }

    public void updateLastLoginUserNickname(String nickname) {
        sp.edit().putString("lastLoginNickname", nickname).apply();
    }

    public void updateLastLoginUserAvatar(String avatar) {
        sp.edit().putString("lastLoginAvatar", avatar).apply();
    }

    public void updateLastLoginUserPlatform(int platform) {
        sp.edit().putInt("lastLoginPlatform", platform).apply();
    }
}
