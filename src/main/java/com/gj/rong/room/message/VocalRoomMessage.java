package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;

/** A voice room's message ("MF:VocalRoomMsg"): a chat line, an entry, a gift, as its content. */
@CustomMessageType(value = "MF:VocalRoomMsg", flag = 3)
public class VocalRoomMessage extends MessageContent {
    public String content;

    public VocalRoomMessage() {
    }

    protected VocalRoomMessage(Parcel in) {
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VocalRoomMessage> CREATOR = new Parcelable.Creator<VocalRoomMessage>() {
        @Override
        public VocalRoomMessage createFromParcel(Parcel source) {
            return new VocalRoomMessage(source);
        }

        @Override
        public VocalRoomMessage[] newArray(int size) {
            return new VocalRoomMessage[size];
        }
    };
}
