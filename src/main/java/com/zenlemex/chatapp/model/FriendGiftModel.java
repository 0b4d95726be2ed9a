/*
 * Gson model of one gift or red-envelope broadcast: sender, gift, count, VIP level, room, coin
 * total, broadcast and display types, background effect and lock time. FriendGiftConvertor reads
 * these fields to build the rich-text line. Two helpers turn totalCoin and lockTime into yes/no
 * decisions by comparing them against fixed thresholds.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

public class FriendGiftModel {
    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "uNickname")
    public String uNickname;
    @SerializedName(value = "toUid")
    public String toUid;
    @SerializedName(value = "tNickname")
    public String tNickname;
    @SerializedName(value = "giftName")
    public String giftName;
    @SerializedName(value = "num")
    public String num;
    @SerializedName(value = "img")
    public String img;
    @SerializedName(value = "vipLevel")
    public int vipLevel;
    /**
     * This is a boxed Long, so it stays null when the key is absent. The convertor compares it
     * with 0 and passes it on as the room or family id.
     */
    @SerializedName(value = "roomId")
    public Long roomId;
    @SerializedName(value = "roomName")
    public String roomName;
    @SerializedName(value = "totalCoin")
    public long totalCoin;
    @SerializedName(value = "broadType")
    public int broadType;
    @SerializedName(value = "showType")
    public int showType;
    @SerializedName(value = "toRid")
    public String toRid;
    //背景动效类型：1无动效 2普通动效 3动态值 4静态值
    @SerializedName(value = "bgType")
    public int bgType;

    public static final int BACKGROUND_EFFECT_TYPE_NONE = 1;
    public static final int BACKGROUND_EFFECT_TYPE_NORMAL = 2;
    public static final int BACKGROUND_EFFECT_TYPE_DYNAMIC = 3;
    public static final int BACKGROUND_EFFECT_TYPE_STATIC = 4;

    @SerializedName(value = "bgUrl")
    public String bgUrl;
    @SerializedName(value = "lockTime")
    public int lockTime;

    /**
     * These are the named values the convertor handles. It also treats the unnamed values 5 and 6
     * as voice-room variants of types 1 and 4.
     */
    public static final int BROADCAST_TYPE_SOCIAL_GIFT = 1; // 社交礼物广播
    public static final int BROADCAST_TYPE_LIVE_GIFT = 2; // 直播礼物广播
    public static final int BROADCAST_TYPE_BOX_GIFT = 3; // 礼物盒广播
    public static final int BROADCAST_TYPE_FAMILY_ENVELOPE = 4; // 家族红包广播


    /**
     * A shared instance with every field at its default, for example totalCoin 0 and roomId null.
     */
    public static final FriendGiftModel DEFAULT = new FriendGiftModel();
    private static final long BROADCAST_SHOW_GIFT_VALUE_THRESHOLD = 1L;
    private static final long BROADCAST_COUNT_DOWN_LOCK_THRESHOLD = 10L;
    @SerializedName(value = "version")
    public String version;
    @SerializedName(value = "platform")
    public int platform;

    /**
     * The comparison is strictly greater than 1: a totalCoin of 1 hides the value, and 2 shows it.
     */
    public boolean ifNeedToShowGiftValue() {
        return totalCoin > BROADCAST_SHOW_GIFT_VALUE_THRESHOLD;
    }

    /**
     * True once lockTime reaches 10, so 9 is not a lock broadcast and 10 is.
     */
    public boolean isLockTypeBroadcast() {
        return lockTime >= BROADCAST_COUNT_DOWN_LOCK_THRESHOLD;
    }


    /**
     * Lists every field, with string values in quotes.
     */
    @Override
    public String toString() {
        return "FriendGiftModel{" +
                "uid='" + uid + '\'' +
                ", uNickname='" + uNickname + '\'' +
                ", toUid='" + toUid + '\'' +
                ", tNickname='" + tNickname + '\'' +
                ", giftName='" + giftName + '\'' +
                ", num='" + num + '\'' +
                ", img='" + img + '\'' +
                ", vipLevel=" + vipLevel +
                ", roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", totalCoin=" + totalCoin +
                ", broadType=" + broadType +
                ", showType=" + showType +
                ", toRid='" + toRid + '\'' +
                ", bgType=" + bgType +
                ", bgUrl='" + bgUrl + '\'' +
                ", lockTime=" + lockTime +
                ", version='" + version + '\'' +
                ", platform=" + platform +
                '}';
    }
}
