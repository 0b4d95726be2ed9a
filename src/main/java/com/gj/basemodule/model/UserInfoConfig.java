package com.gj.basemodule.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lormedex.feizao.event.UpdateTipsEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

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
    /** Signed to a voice room (hosts chat plainly: no greeting or call from their profile). */
    public boolean vrSign;
    /** 1 male, 2 female. */
    public int sex;
    /** The number shown as the user's id. */
    public String beautyId;
    public int fansNum;
    public int attentionNum;
    public int angelNum;
    /** Coin balance, and the earnings text (empty when the user has none). */
    public long mf_coin;
    public String mf_income;
    /** 1 month, 2 season, 3 year; 4 or others: no membership. */
    public int vipLevel;
    /** Whether a phone number is bound. */
    public boolean recordMobile;
    public boolean showTask;
    /** The invite text; the invite menu item shows only with one. */
    public String inviteMsg;
    /** How many users like this one. */
    public int lmNum;
    /** 1 while a new avatar is under review. */
    public int headPicStatus;
    public String signature;
    public String birthday;
    /** How far the profile is filled in. */
    public int processOfFillingData;
    /** In an answer: whether the clean-up notice is to be shown. */
    public boolean showCleaned;
    /** The settings, 1 on and 0 off: recharge record shown, voice and video calls accepted, familiar rank hidden, angels shown. */
    public int showRecord;
    public int voiceAllow;
    public int videoAllow;
    public int hideFamiliarRank;
    public int showAngel;
    /** Prices in coins: a message, a minute of voice call, a minute of video call. */
    public int msgPrice;
    public int voicePrice;
    public int videoPrice;
    /** The settings of /mf/user/setConfig by type, 1 on and 0 off. */
    public Map<String, Integer> config;
    /** Whether the user is recommended for video calls automatically. */
    public boolean autoCallStatus;
    /** Whether video matching is hidden for this user. */
    public boolean hideVideoMatch;
    /** Real-person check: 2 when passed. */
    public int isTPAuth;
    /** The user's family ("0" or empty: none), the family the user visits as a guest, and the chat room the user is in. */
    public String fid;
    public String guestFid;
    public String chatRoomId;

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
    public static synchronized void updateFromInfo(UserInfoConfig info) {
        instance = info;
        instance.save();
    }

    /** Whole years since the birthday ("yyyy-MM-dd"); 0 when it is not known. */
    public int getAge() {
        try {
            return java.time.Period.between(java.time.LocalDate.parse(birthday), java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public boolean hideVideoMatch() {
        return hideVideoMatch;
    }

    public boolean isFemale() {
        return sex == 2;
    }

    public boolean isAvatarUnderReview() {
        return headPicStatus == 1;
    }

    /** Whether the user closed the bind-phone tip. */
    public boolean isHideBindPhone() {
        return prefs().getBoolean("hideBindPhone", false);
    }

    public void updateIsHideBindPhone(boolean hide) {
        prefs().edit().putBoolean("hideBindPhone", hide).apply();
        EventBus.getDefault().post(new UpdateTipsEvent());
    }

    /** Takes the coin balance the server answered as text; anything but a number is ignored. */
    public void updateCoin(String coin) {
        try {
            mf_coin = Long.parseLong(coin);
        } catch (NumberFormatException e) {
            return;
        }
        save();
    }

    public void updateVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        save();
    }

    public void updateNeedShowClean(boolean need) {
        prefs().edit().putBoolean("needShowClean", need).apply();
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

    /** Marks the user as a moderator whose identity is verified (set when going live). */
    public void updateIsIdVerifiedModerator(boolean verified) {
        prefs().edit().putBoolean("idVerifiedModerator", verified).apply();
    }

    private void save() {
        prefs().edit().putString("info", new Gson().toJson(this)).apply();
    }
}
