/*
 * Notice-style chat message: text content plus an optional CustomNotiExtra, registered under a
 * custom message type. Instances come from the plain constructors, from UTF-8 JSON bytes, from a
 * Parcel, or from the obtain factories. Each factory sets content and attaches an extra built by
 * the matching CustomNotiExtra factory for one kind of notice. The Parcel order is content, then
 * extra, in both directions.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.model.CustomNotiExtra;
import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.JsonUtil;

@CustomMessageType(value = "GJ:Sess:TxtCustom", flag = 1)
public class CustomNotifMessage extends MessageContent {

    public CustomNotifMessage() {
    }
    public CustomNotifMessage(String content, CustomNotiExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    private String               content;
    @Nullable
    private CustomNotiExtra extra;

    protected CustomNotifMessage(Parcel in) {
        this.content = in.readString();
        this.extra = in.readParcelable(CustomNotiExtra.class.getClassLoader());
    }

    public CustomNotifMessage(byte[] data) {
        try {
            // Every Java platform supports UTF-8, so the catch is not expected to fire. The bytes
            // are parsed into a temporary instance, and only its content and extra are copied
            // here.
            String jsonStr = new String(data, "UTF-8");
            CustomNotifMessage notifMessage = JsonUtil.getInstance().fromJson(jsonStr, CustomNotifMessage.class);
            this.content = notifMessage.content;
            this.extra = notifMessage.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Nullable
    public CustomNotiExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomNotiExtra extra) {
        this.extra = extra;
    }

    public static CustomNotifMessage obtainNone(String content) {
        CustomNotifMessage customNotifMessage = new CustomNotifMessage();
        customNotifMessage.setContent(content);
        customNotifMessage.setExtra(CustomNotiExtra.empty());
        return customNotifMessage;
    }

    /**
     * The hint goes into the extra while content stays the given text, so the two strings travel
     * separately.
     */
    public static CustomNotifMessage obtainMsg(String content, String hint) {
        CustomNotifMessage customNotifMessage = new CustomNotifMessage();
        customNotifMessage.setContent(content);
        customNotifMessage.setExtra(CustomNotiExtra.withMessage(hint));
        return customNotifMessage;
    }

    public static CustomNotifMessage obtainRechargeTask(String content) {
        CustomNotifMessage customNotifMessage = new CustomNotifMessage();
        // Unlike the other factories, this one sets content to an empty string and puts the passed
        // text only into the extra through withRechargeTask.
        customNotifMessage.setContent("");
        customNotifMessage.setExtra(CustomNotiExtra.withRechargeTask(content));
        return customNotifMessage;
    }

    public static CustomNotifMessage obtainBilkTips(String content) {
        CustomNotifMessage customNotifMessage = new CustomNotifMessage();
        customNotifMessage.setContent(content);
        customNotifMessage.setExtra(CustomNotiExtra.withTips());
        return customNotifMessage;
    }

    public static CustomNotifMessage obtainHistoryCallTips(String content, int forbiddenTime) {
        CustomNotifMessage customNotifMessage = new CustomNotifMessage();
        customNotifMessage.setContent(content);
        // forbiddenTime is handed unchanged to the extra; content is kept as given.
        customNotifMessage.setExtra(CustomNotiExtra.withHistoryCall(forbiddenTime));
        return customNotifMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        // A null extra is written as a null marker, so it reads back as null through the Parcel
        // constructor.
        dest.writeParcelable(this.extra, flags);
    }

    public static final Parcelable.Creator<CustomNotifMessage> CREATOR = new Parcelable.Creator<CustomNotifMessage>() {
        @Override
        public CustomNotifMessage createFromParcel(Parcel source) {
            return new CustomNotifMessage(source);
        }

        @Override
        public CustomNotifMessage[] newArray(int size) {
            return new CustomNotifMessage[size];
        }
    };

    @Override
    public String toString() {
        return "CustomNotifMessage{" +
                "content='" + content + '\'' +
                ", extra=" + extra +
                '}';
    }
}
