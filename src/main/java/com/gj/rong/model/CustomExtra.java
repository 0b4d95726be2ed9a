/*
 * Gson fills the public fields from the payload's JSON keys, and the same object also travels
 * inside message content as a Parcelable. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, so a new field has to go at the same position in both. The two
 * static of methods build an extra that holds only a gift and a message part, optionally with
 * quick replies. ExtraUser is a nested Parcelable with read-only accessors.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The extra of a private-chat payload: its message part (msgInfo), the gift, quick replies, the
 * report id, the tourist uid, whether it came from video matching, and the user a call invite
 * names (extraUser).
 */
public class CustomExtra implements Parcelable {
    /**
     * isIgnoreNotice and isGiftExtra both treat a null msgInfo as a payload with no message.
     */
    @SerializedName("msgInfo")
    public GiftMsgInfo msgInfo;
    /**
     * isGiftExtra counts a message as a gift only when this is non-null and messageType is 3.
     */
    @SerializedName("gift")
    public GiftInfo gift;
    @SerializedName("replyMsgInfo")
    public List<ReplyMsgInfo> replyMsgInfo;
    /**
     * The JSON key id lands here.
     */
    @SerializedName("id")
    public String mReportId;
    @SerializedName("uid")
    public String uid;
    /**
     * If the key is missing from the JSON, this stays false.
     */
    @SerializedName("videoMatch")
    public boolean videoMatch;
    @SerializedName("extraUser")
    @Nullable
    public ExtraUser extraUser;
    /** Where a tap on the message leads (jumpKey) and what it needs: family, url, user and name. */
    @SerializedName("jumpKey")
    public String jumpKey;
    @SerializedName("fid")
    public String fid;
    @SerializedName("url")
    public String url;
    @SerializedName("jumpUid")
    public String jumpUid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    /** The message's category, e.g. "CardMsg" for a contact card. */
    @SerializedName("msgCat")
    public String msgCat;
    /** The clickable parts of a message without msgInfo. */
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;
    /** Whether a sent message was the user's first paid one, with the notice to show then. */
    @SerializedName("firstPaid")
    public FirstPaid firstPaid;

    /**
     * Has no Parcelable of its own. CustomExtra writes its two fields inline.
     */
    public static class FirstPaid {
        public boolean isFirst;
        public String content;
    }

    public CustomExtra() {
    }

    /**
     * Every other field keeps its default: null, or false for videoMatch.
     */
    public static CustomExtra of(GiftInfo gift, GiftMsgInfo msgInfo) {
        CustomExtra extra = new CustomExtra();
        extra.gift = gift;
        extra.msgInfo = msgInfo;
        return extra;
    }

    /**
     * Builds on the two-argument form, then attaches the replies. A null list stays null.
     */
    public static CustomExtra of(GiftInfo gift, GiftMsgInfo msgInfo, List<ReplyMsgInfo> replyMsgInfo) {
        CustomExtra extra = of(gift, msgInfo);
        extra.replyMsgInfo = replyMsgInfo;
        return extra;
    }

    protected CustomExtra(Parcel in) {
        msgInfo = in.readParcelable(GiftMsgInfo.class.getClassLoader());
        gift = in.readParcelable(GiftInfo.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so a missing list
        // comes back as null.
        replyMsgInfo = in.createTypedArrayList(ReplyMsgInfo.CREATOR);
        mReportId = in.readString();
        uid = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        videoMatch = in.readByte() != 0;
        extraUser = in.readParcelable(ExtraUser.class.getClassLoader());
        jumpKey = in.readString();
        fid = in.readString();
        url = in.readString();
        jumpUid = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        msgCat = in.readString();
        jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        // A presence byte comes before firstPaid. A 0 means it was null and nothing more follows
        // for it. A 1 means its isFirst byte and its content string follow.
        if (in.readByte() != 0) {
            firstPaid = new FirstPaid();
            firstPaid.isFirst = in.readByte() != 0;
            firstPaid.content = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(msgInfo, flags);
        dest.writeParcelable(gift, flags);
        dest.writeTypedList(replyMsgInfo);
        dest.writeString(mReportId);
        dest.writeString(uid);
        // Must stay at this position, between uid and extraUser, to match the read order.
        dest.writeByte((byte) (videoMatch ? 1 : 0));
        dest.writeParcelable(extraUser, flags);
        dest.writeString(jumpKey);
        dest.writeString(fid);
        dest.writeString(url);
        dest.writeString(jumpUid);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeString(msgCat);
        dest.writeTypedList(jumps);
        // The write side of that marker. For example, a firstPaid with isFirst true and content
        // "x" writes the byte 1, then the byte 1, then "x".
        dest.writeByte((byte) (firstPaid != null ? 1 : 0));
        if (firstPaid != null) {
            dest.writeByte((byte) (firstPaid.isFirst ? 1 : 0));
            dest.writeString(firstPaid.content);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets readParcelable rebuild a CustomExtra, as the invite messages' Parcel constructors do.
     */
    public static final Creator<CustomExtra> CREATOR = new Creator<CustomExtra>() {
        @Override
        public CustomExtra createFromParcel(Parcel in) {
            return new CustomExtra(in);
        }

        @Override
        public CustomExtra[] newArray(int size) {
            return new CustomExtra[size];
        }
    };

    @Override
    public String toString() {
        // Only msgInfo, gift and uid appear in log text.
        return "CustomExtra{msgInfo=" + msgInfo + ", gift=" + gift + ", uid='" + uid + "'}";
    }

    /** The user a call invite is from. */
    public static class ExtraUser implements Parcelable {
        @SerializedName("uid")
        private String uid;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("headPic")
        private String headPic;

        public ExtraUser() {
        }

        public String uid() {
            return uid;
        }

        public String nickname() {
            return nickname;
        }

        /**
         * Returns the headPic field under the accessor name avatar.
         */
        public String avatar() {
            return headPic;
        }

        /**
         * Reads uid, nickname and headPic in the order writeToParcel writes them.
         */
        protected ExtraUser(Parcel in) {
            uid = in.readString();
            nickname = in.readString();
            headPic = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(nickname);
            dest.writeString(headPic);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ExtraUser> CREATOR = new Creator<ExtraUser>() {
            @Override
            public ExtraUser createFromParcel(Parcel in) {
                return new ExtraUser(in);
            }

            @Override
            public ExtraUser[] newArray(int size) {
                return new ExtraUser[size];
            }
        };
    }
}
