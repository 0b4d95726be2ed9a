/*
 * Holds the sender's id, name, icon and remark as Gson reads them, and passes them through
 * Parcels. The constructor reads the four strings in writeToParcel's order.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The sender a private-chat payload names: id, name, avatar and the reader's remark for them. */
public class MsgUserInfo implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String icon;
    @SerializedName("remark")
    public String remark;

    public MsgUserInfo() {
    }

    /**
     * All four fields are strings, so a reordered read would not fail but would put, say, the name
     * into id.
     */
    protected MsgUserInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgUserInfo> CREATOR = new Creator<MsgUserInfo>() {
        @Override
        public MsgUserInfo createFromParcel(Parcel in) {
            return new MsgUserInfo(in);
        }

        @Override
        public MsgUserInfo[] newArray(int size) {
            return new MsgUserInfo[size];
        }
    };

    @Override
    public String toString() {
        // Prints id and name only; icon and remark are left out.
        return "MsgUserInfo{id='" + id + "', name='" + name + "'}";
    }
}
