package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import android.text.TextUtils;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The message part of a private-chat payload's extra: its kind (messageType; 24 a recruit red
 * packet), text, voice, coins, red packet, call kind (logType), voice-room invite and the sender's
 * VIP look.
 */
public class GiftMsgInfo implements Parcelable {
    @SerializedName("messageType")
    public int messageType;
    /** The receiver of a greet's gift message (PickupResult), read before it is stored; not parcelled. */
    @SerializedName("toUid")
    public String toUid;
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
    /** A picture: its address, or the picture itself inline (base64), which wins. */
    @SerializedName("imageUri")
    public String imageUri;
    @SerializedName("imageData")
    public String imageData;
    /** A voice clip: its address and its length in whole seconds. */
    @SerializedName("audioUri")
    public String audioUri;
    @SerializedName("audioLength")
    public String audioLength;
    /** The clickable parts of a jump message (messageType 22). */
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;
    /** The coins the receiver earns by this message, and -1 in mfCoinStatus once they expired. */
    @SerializedName("mfBean")
    public String mfBean;
    @SerializedName("mfCoinStatus")
    public int mfCoinStatus;
    /** The voice clip's playing state on this device; not part of the message. */
    public transient IMVoiceMsgCompanion voiceMsgCmp;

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
        info.audioUri = url;
        info.audioLength = String.valueOf(time == null ? 0 : time);
        return info;
    }

    public boolean isSelfSend() {
        return selfSend;
    }

    public boolean isVoice() {
        return !TextUtils.isEmpty(audioUri);
    }

    /** Neither a picture nor a voice clip. */
    public boolean isText() {
        return !isVoice() && TextUtils.isEmpty(imageUri) && TextUtils.isEmpty(imageData);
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
        imageUri = in.readString();
        imageData = in.readString();
        audioUri = in.readString();
        audioLength = in.readString();
        jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        mfBean = in.readString();
        mfCoinStatus = in.readInt();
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
        dest.writeString(imageUri);
        dest.writeString(imageData);
        dest.writeString(audioUri);
        dest.writeString(audioLength);
        dest.writeTypedList(jumps);
        dest.writeString(mfBean);
        dest.writeInt(mfCoinStatus);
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
