/*
 * Carries one gift's id, name, count, display kind, preview image and effect files. Gson fills it
 * from the payload's JSON, and it moves between components as a Parcel. The Parcel constructor
 * reads the seven fields in the order writeToParcel writes them, so a field added to one must go
 * at the same place in the other.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The gift a private-chat message carries. */
public class GiftInfo implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("num")
    public int num;
    /** 2 for a lucky gift. */
    @SerializedName("showType")
    public int showType;
    @SerializedName("imgPreview")
    public String imgPreview;
    /** The gift's effect (SVGA) and its VAP form. */
    @SerializedName("androidEffect")
    public String androidEffect;
    @SerializedName("androidVapEffect")
    public String androidVapEffect;

    /**
     * Gson starts from this empty gift: null strings and zero counts.
     */
    public GiftInfo() {
    }

    /**
     * Strings and ints alternate here, so a read out of place would take an int from a string's
     * slot and shift every later field.
     */
    protected GiftInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        num = in.readInt();
        showType = in.readInt();
        imgPreview = in.readString();
        androidEffect = in.readString();
        androidVapEffect = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(num);
        dest.writeInt(showType);
        dest.writeString(imgPreview);
        dest.writeString(androidEffect);
        dest.writeString(androidVapEffect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel in) {
            return new GiftInfo(in);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };
}
