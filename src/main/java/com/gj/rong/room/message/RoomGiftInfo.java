/*
 * Carries a room gift's name, preview image and counts, which Gson fills from JSON by their
 * serialized names, and moves them across Android parcels.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The gift a room message announces. */
public class RoomGiftInfo implements Parcelable {
    @SerializedName("name")
    public String name;
    @SerializedName("imgPreview")
    public String imgPreview;
    /** How many of the gift were sent, and to how many users (a gift to all). */
    @SerializedName("giftNum")
    public int giftNum;
    @SerializedName("sendNum")
    public int sendNum;
    /** 2 a lucky box. */
    @SerializedName("showType")
    public int showType;

    public RoomGiftInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (name, imgPreview, giftNum,
     * sendNum, showType). A field added to one side must go in at the same place on the other, or
     * every later value is read into the wrong field.
     */
    protected RoomGiftInfo(Parcel in) {
        name = in.readString();
        imgPreview = in.readString();
        giftNum = in.readInt();
        sendNum = in.readInt();
        showType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imgPreview);
        dest.writeInt(giftNum);
        dest.writeInt(sendNum);
        dest.writeInt(showType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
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
