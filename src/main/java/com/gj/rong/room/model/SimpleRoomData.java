package com.gj.rong.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.room.message.MountData;
import com.gj.rong.room.message.UniteEffectData;
import com.google.gson.annotations.SerializedName;

/**
 * A chat room as the room screen holds it (the room request's answer): its id (the family's),
 * name and type, its family's name, the room's title effect, its announcement, the user's
 * identity there, the user's mount (played when the user enters), and whether a voice chat is on
 * in it.
 */
public class SimpleRoomData implements Parcelable {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("roomName")
    public String roomName;
    /** 1 a family room. */
    @SerializedName("roomType")
    public int roomType;
    @SerializedName("familyName")
    public String familyName;
    @SerializedName("titleEffect")
    public UniteEffectData titleEffect;
    @SerializedName("announcement")
    public String announcement;
    /** The user's identity in the room (1 owner, 4 deputy, 5 elder, 6 guest, else member). */
    @SerializedName("identity")
    public int identity;
    @SerializedName("voiceChating")
    public boolean voiceChating;
    @SerializedName("mount")
    public MountData mount;

    public SimpleRoomData() {
    }

    protected SimpleRoomData(Parcel in) {
        roomId = in.readString();
        roomName = in.readString();
        roomType = in.readInt();
        familyName = in.readString();
        titleEffect = in.readParcelable(UniteEffectData.class.getClassLoader());
        announcement = in.readString();
        identity = in.readInt();
        voiceChating = in.readByte() != 0;
        mount = in.readParcelable(MountData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(roomName);
        dest.writeInt(roomType);
        dest.writeString(familyName);
        dest.writeParcelable(titleEffect, flags);
        dest.writeString(announcement);
        dest.writeInt(identity);
        dest.writeByte((byte) (voiceChating ? 1 : 0));
        dest.writeParcelable(mount, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleRoomData> CREATOR = new Creator<SimpleRoomData>() {
        @Override
        public SimpleRoomData createFromParcel(Parcel in) {
            return new SimpleRoomData(in);
        }

        @Override
        public SimpleRoomData[] newArray(int size) {
            return new SimpleRoomData[size];
        }
    };
}
