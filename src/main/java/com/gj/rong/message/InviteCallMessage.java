/*
 * Message content for the custom type GJ:Sess:inviteCallMsg with flag 3. It carries a text, an
 * optional CustomExtra and an optional MsgUserInfo. The three fields cross a Parcel in one fixed
 * order, content then extra then user, in both writeToParcel and the Parcel constructor. extra and
 * user may be null throughout, so readers check them before use.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;

/**
 * An invitation to a voice or video call (extra.msgInfo.logType: 1 voice, else video), from extra.extraUser.
 */
@CustomMessageType(value = "GJ:Sess:inviteCallMsg", flag = 3)
public class InviteCallMessage extends MessageContent {
    private String content;
    @Nullable
    private CustomExtra extra;
    @Nullable
    private MsgUserInfo user;

    public InviteCallMessage() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. Swapping two of them would hand
     * one type's bytes to the other's CREATOR.
     */
    protected InviteCallMessage(Parcel in) {
        content = in.readString();
        // Each nested Parcelable is read with its own class's loader so that its CREATOR can be
        // found. A null written by writeParcelable reads back as null.
        extra = in.readParcelable(CustomExtra.class.getClassLoader());
        user = in.readParcelable(MsgUserInfo.class.getClassLoader());
    }

    public String getContent() {
        return content;
    }

    @Nullable
    public CustomExtra getExtra() {
        return extra;
    }

    @Nullable
    public MsgUserInfo getUser() {
        return user;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        // writeParcelable also records a null value, so a missing extra or user round-trips as
        // null.
        dest.writeParcelable(extra, flags);
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InviteCallMessage> CREATOR = new Parcelable.Creator<InviteCallMessage>() {
        @Override
        public InviteCallMessage createFromParcel(Parcel source) {
            return new InviteCallMessage(source);
        }

        @Override
        public InviteCallMessage[] newArray(int size) {
            return new InviteCallMessage[size];
        }
    };

    @Override
    public String toString() {
        // Log text. extra and user print through their own toString, or as null.
        return "InviteCallMessage{content='" + content + "', extra=" + extra + ", user=" + user + '}';
    }
}
