/*
 * Message content for the custom type GJ:TxtCustom:VocalRoom with flag 3. It holds a text plus a
 * nullable CustomExtra and MsgUserInfo. The Parcel constructor and writeToParcel handle the fields
 * in the same sequence: content, extra, user. Either nested object may be absent, both in JSON and
 * after unparcelling.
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
 * An invitation into a voice room (extra.msgInfo.roomId); extra.msgInfo.changeDirection picks the card's facing.
 */
@CustomMessageType(value = "GJ:TxtCustom:VocalRoom", flag = 3)
public class InviteVRMessage extends MessageContent {
    private String content;
    @Nullable
    private CustomExtra extra;
    @Nullable
    private MsgUserInfo user;

    public InviteVRMessage() {
    }

    /**
     * The order here must match writeToParcel exactly, because a Parcel has no field names to
     * realign by.
     */
    protected InviteVRMessage(Parcel in) {
        content = in.readString();
        // The loader of each nested class lets readParcelable find its CREATOR. A null that was
        // written comes back as null.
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
        // writeParcelable records null values too, so a missing extra or user survives the round
        // trip.
        dest.writeParcelable(extra, flags);
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InviteVRMessage> CREATOR = new Parcelable.Creator<InviteVRMessage>() {
        @Override
        public InviteVRMessage createFromParcel(Parcel source) {
            return new InviteVRMessage(source);
        }

        @Override
        public InviteVRMessage[] newArray(int size) {
            return new InviteVRMessage[size];
        }
    };

    @Override
    public String toString() {
        // Builds log text, with extra and user shown through their own toString or as null.
        return "InviteVRMessage{content='" + content + "', extra=" + extra + ", user=" + user + '}';
    }
}
