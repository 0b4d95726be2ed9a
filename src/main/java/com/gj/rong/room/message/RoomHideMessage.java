/*
 * Message payload for the custom type tagged "MF:ChatCommonNotice" with flag 16, holding an extra
 * block and a text content that travel through an Android Parcel via writeToParcel and the
 * CREATOR-driven constructor.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;

@CustomMessageType(value = "MF:ChatCommonNotice", flag = 16)
public class RoomHideMessage extends MessageContent {

    public RoomNotifyExtra extra;
    public String content;

    /**
     * Reads extra and then content, the same order writeToParcel writes them; a null extra written
     * by writeParcelable reads back as null.
     */
    protected RoomHideMessage(Parcel in) {
        extra = in.readParcelable(RoomNotifyExtra.class.getClassLoader());
        content = in.readString();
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

    /**
     * The platform uses this to rebuild instances from a parcel; newArray only allocates an empty
     * array of the given size.
     */
    public static final Parcelable.Creator<RoomHideMessage> CREATOR = new Parcelable.Creator<RoomHideMessage>() {
        @Override
        public RoomHideMessage createFromParcel(Parcel in) {
            return new RoomHideMessage(in);
        }

        @Override
        public RoomHideMessage[] newArray(int size) {
            return new RoomHideMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
