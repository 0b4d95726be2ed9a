/*
 * Custom message type tagged "MF:ChatNotice" with flag 1, holding a RoomNotifyExtra and a text
 * content, which are parceled in that order. obtain builds a notice from plain text by placing the
 * text inside the extra block.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;

@CustomMessageType(value = "MF:ChatNotice", flag = 1)
public class RoomNotifyMessage extends MessageContent {

    public RoomNotifyExtra extra;
    public String content;

    public RoomNotifyMessage() {
    }

    /**
     * Reads extra and then content, the same order writeToParcel writes them.
     */
    protected RoomNotifyMessage(Parcel in) {
        extra = in.readParcelable(RoomNotifyExtra.class.getClassLoader());
        content = in.readString();
    }

    /**
     * Puts the text in extra.content and sets extra.messageType to 0, while the message's own
     * content field stays null. For example, obtain("hi") gives extra.content "hi",
     * extra.messageType 0 and content null.
     */
    public static RoomNotifyMessage obtain(String content) {
        RoomNotifyExtra extra = new RoomNotifyExtra();
        extra.content = content;
        extra.messageType = 0;
        RoomNotifyMessage message = new RoomNotifyMessage();
        message.extra = extra;
        return message;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(extra,i);
        parcel.writeString(content);
    }

    @Override
    public String toString() {
        return "RoomNotifyMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                '}';
    }

    public static final Parcelable.Creator<RoomNotifyMessage> CREATOR = new Parcelable.Creator<RoomNotifyMessage>() {
        @Override
        public RoomNotifyMessage createFromParcel(Parcel in) {
            return new RoomNotifyMessage(in);
        }

        @Override
        public RoomNotifyMessage[] newArray(int size) {
            return new RoomNotifyMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
