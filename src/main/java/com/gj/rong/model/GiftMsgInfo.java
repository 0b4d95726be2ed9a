package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The message part of a private-chat payload's extra: its kind (messageType; 24 a recruit red
 * packet), text, voice, coins, red packet, call kind (logType), voice-room invite and the sender's
 * VIP look.
 */
public class GiftMsgInfo implements Parcelable {
    @SerializedName("messageType")
    public int messageType;
    @SerializedName("content")
    public String content;
    /** Whether the current user sent it. */
    @SerializedName("selfSend")
    public boolean selfSend;
    @SerializedName("voiceUrl")
    public String voiceUrl;
    /** Voice length, in seconds. */
    @SerializedName("voiceTime")
    public Long voiceTime;
    @SerializedName("voiceSign")
    public String voiceSign;
    @SerializedName("coin")
    public int coin;
    @SerializedName("redPackageId")
    public String redPackageId;
    /** A call log's kind: 1 voice, 0 video. */
    @SerializedName("logType")
    public int logType;
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("changeDirection")
    public boolean changeDirection;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;

    public GiftMsgInfo() {
    }

    public GiftMsgInfo(boolean selfSend) {
        this.selfSend = selfSend;
    }

    /** A text message's part. */
    public static GiftMsgInfo of(String text) {
        GiftMsgInfo info = new GiftMsgInfo(true);
        info.content = text;
        return info;
    }

    /** A voice message's part: the uploaded voice, its length and its signature. */
    public static GiftMsgInfo ofVoice(String url, Long time, String signature) {
        GiftMsgInfo info = new GiftMsgInfo(true);
        info.voiceUrl = url;
        info.voiceTime = time;
        info.voiceSign = signature;
        return info;
    }

    public boolean isSelfSend() {
        return selfSend;
    }

    protected GiftMsgInfo(Parcel in) {
        messageType = in.readInt();
        content = in.readString();
        selfSend = in.readByte() != 0;
        voiceUrl = in.readString();
        voiceTime = (Long) in.readValue(Long.class.getClassLoader());
        voiceSign = in.readString();
        coin = in.readInt();
        redPackageId = in.readString();
        logType = in.readInt();
        roomId = in.readString();
        changeDirection = in.readByte() != 0;
        vipLevel = in.readInt();
        mbId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageType);
        dest.writeString(content);
        dest.writeByte((byte) (selfSend ? 1 : 0));
        dest.writeString(voiceUrl);
        dest.writeValue(voiceTime);
        dest.writeString(voiceSign);
        dest.writeInt(coin);
        dest.writeString(redPackageId);
        dest.writeInt(logType);
        dest.writeString(roomId);
        dest.writeByte((byte) (changeDirection ? 1 : 0));
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftMsgInfo> CREATOR = new Creator<GiftMsgInfo>() {
        @Override
        public GiftMsgInfo createFromParcel(Parcel in) {
            return new GiftMsgInfo(in);
        }

        @Override
        public GiftMsgInfo[] newArray(int size) {
            return new GiftMsgInfo[size];
        }
    };

    @Override
    public String toString() {
        return "GiftMsgInfo{messageType=" + messageType + ", content='" + content + "', selfSend=" + selfSend + '}';
    }
}
