/*
 * Red-packet data carried inside a room message, filled by Gson from JSON and moved between
 * components as a Parcelable. Fields keep their initialisers when their keys are missing, because
 * Gson builds the object through the no-arg constructor. The parcel constructor and writeToParcel
 * agree on one field order, and timer and sendTime are boxed Longs written with writeValue so that
 * a null survives the round trip.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedPackageInfo implements Parcelable {
    @SerializedName("id")
    public String id;

    @SerializedName("coin")
    public long coin;

    @SerializedName("title")
    public String title;

    @SerializedName("identity")
    public int identity;

    /**
     * Starts at 1 and keeps that value when the JSON omits type.
     */
    @SerializedName("type")
    public int type = 1;

    @SerializedName("vipLevel")
    public int vipLevel;

    @SerializedName("mbId")
    public int mbId;

    /**
     * Boxed Long defaulting to 180 and sendTime to 0; writeValue and readValue carry a type tag,
     * so a null value comes back as null instead of failing.
     */
    @SerializedName("timer")
    public Long timer = 180L;
    @SerializedName("sendTime")
    public Long sendTime = 0L;
    /**
     * Starts false; parcelled as a single byte, 1 for true and 0 for false.
     */
    @SerializedName("hasClicked")
    public boolean hasClicked = false;

    /**
     * Lists only id, coin, title, identity, vipLevel and mbId; type, timer, sendTime and
     * hasClicked are left out.
     */
    @Override
    public String toString() {
        return "RedPackageInfo{" +
                "id=" + id +
                ", coin=" + coin +
                ", title='" + title + '\'' +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }

    /**
     * Used by Gson, so the field initialisers above run before JSON values are applied.
     */
    public RedPackageInfo() {
    }

    /**
     * Reads id, coin, title, identity, vipLevel, mbId, type, timer, sendTime and hasClicked, in
     * writeToParcel's order.
     */
    protected RedPackageInfo(Parcel in) {
        id = in.readString();
        coin = in.readLong();
        title = in.readString();
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
        type = in.readInt();
        // readValue returns Object, so the cast relies on writeToParcel having written a Long or
        // null in this slot.
        timer = (Long) in.readValue(Long.class.getClassLoader());
        sendTime = (Long) in.readValue(Long.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1 or 0 written by writeToParcel.
        hasClicked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(coin);
        dest.writeString(title);
        dest.writeInt(identity);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        // Type is written after mbId and before timer; the parcel constructor reads it at the same
        // position.
        dest.writeInt(type);
        dest.writeValue(timer);
        dest.writeValue(sendTime);
        dest.writeByte((byte) (hasClicked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPackageInfo> CREATOR = new Creator<RedPackageInfo>() {
        @Override
        public RedPackageInfo createFromParcel(Parcel in) {
            return new RedPackageInfo(in);
        }

        @Override
        public RedPackageInfo[] newArray(int size) {
            return new RedPackageInfo[size];
        }
    };
}
