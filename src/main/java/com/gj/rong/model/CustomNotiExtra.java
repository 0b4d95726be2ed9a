/*
 * Builds and carries a notice's extra. Each static factory fixes the type and fills only the one
 * field that type uses, leaving the rest null or zero. The same four fields travel through Gson
 * under their serialized names and through a Parcel. In the Parcel, the constructor reads them in
 * the order writeToParcel writes them: type, jumpKey, rechargeTask, forbiddenTime.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The extra of a chat notice (CustomNotifMessage): which kind of notice it is, and what that kind
 * carries: a jump key for a plain message, the text of a recharge task, or how long calls stay
 * forbidden for a call-history notice.
 */
public class CustomNotiExtra implements Parcelable {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_RECHARGE_TASK = 2;
    public static final int TYPE_BILK_TIPS = 3;
    public static final int TYPE_HISTORY_CALL = 4;

    @SerializedName("type")
    public int type;
    @SerializedName("jumpKey")
    public String jumpKey;
    @SerializedName("rechargeTask")
    public String rechargeTask;
    @SerializedName("forbiddenTime")
    public int forbiddenTime;

    /**
     * Gson fills this instance from JSON; until then type is 0, the same value as TYPE_NONE.
     */
    public CustomNotiExtra() {
    }

    private CustomNotiExtra(int type) {
        this.type = type;
    }

    public static CustomNotiExtra empty() {
        return new CustomNotiExtra(TYPE_NONE);
    }

    public static CustomNotiExtra withMessage(String jumpKey) {
        CustomNotiExtra extra = new CustomNotiExtra(TYPE_MESSAGE);
        extra.jumpKey = jumpKey;
        return extra;
    }

    public static CustomNotiExtra withRechargeTask(String content) {
        CustomNotiExtra extra = new CustomNotiExtra(TYPE_RECHARGE_TASK);
        extra.rechargeTask = content;
        return extra;
    }

    /**
     * A tips notice carries nothing beyond its type.
     */
    public static CustomNotiExtra withTips() {
        return new CustomNotiExtra(TYPE_BILK_TIPS);
    }

    public static CustomNotiExtra withHistoryCall(int forbiddenTime) {
        CustomNotiExtra extra = new CustomNotiExtra(TYPE_HISTORY_CALL);
        extra.forbiddenTime = forbiddenTime;
        return extra;
    }

    /**
     * The two string reads sit side by side, so swapping them would not fail but would put the
     * task text into jumpKey and the other way round.
     */
    protected CustomNotiExtra(Parcel in) {
        type = in.readInt();
        jumpKey = in.readString();
        rechargeTask = in.readString();
        forbiddenTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(jumpKey);
        dest.writeString(rechargeTask);
        dest.writeInt(forbiddenTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomNotiExtra> CREATOR = new Creator<CustomNotiExtra>() {
        @Override
        public CustomNotiExtra createFromParcel(Parcel in) {
            return new CustomNotiExtra(in);
        }

        @Override
        public CustomNotiExtra[] newArray(int size) {
            return new CustomNotiExtra[size];
        }
    };

    @Override
    public String toString() {
        // Prints only the type; jumpKey, rechargeTask and forbiddenTime are not shown.
        return "CustomNotiExtra{type=" + type + '}';
    }
}
