package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The gift a room message announces. */
public class RoomGiftInfo implements Parcelable {
    @SerializedName("name")
    public String name;

    public RoomGiftInfo() {
    }

    protected RoomGiftInfo(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomGiftInfo> CREATOR = new Creator<RoomGiftInfo>() {
        @Override
        public RoomGiftInfo createFromParcel(Parcel in) {
            return new RoomGiftInfo(in);
        }

        @Override
        public RoomGiftInfo[] newArray(int size) {
            return new RoomGiftInfo[size];
        }
    };
}
