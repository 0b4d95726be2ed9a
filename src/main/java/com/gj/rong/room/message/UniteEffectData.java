/*
 * Holds an effect's picture and animation urls and an entryEffect string, and moves all three
 * across Android parcels. Gson reads entryEffect by its own field name, since it has no serialized
 * name.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** An effect (a title bubble, a mount's entry) as its picture and its animation file. */
public class UniteEffectData implements Parcelable {
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("effectUrl")
    public String effectUrl;
    /** A mount's entry banner effect (EnterEffectView). */
    public String entryEffect;

    public String getEffectUrl() {
        return effectUrl;
    }

    /**
     * The image getter returns imgUrl, the field Gson fills from the "imgUrl" key.
     */
    public String getImageUrl() {
        return imgUrl;
    }

    public UniteEffectData() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them (imgUrl, effectUrl,
     * entryEffect). The two must change together, or values land in the wrong fields.
     */
    protected UniteEffectData(Parcel in) {
        imgUrl = in.readString();
        effectUrl = in.readString();
        entryEffect = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(effectUrl);
        dest.writeString(entryEffect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UniteEffectData> CREATOR = new Creator<UniteEffectData>() {
        @Override
        public UniteEffectData createFromParcel(Parcel in) {
            return new UniteEffectData(in);
        }

        @Override
        public UniteEffectData[] newArray(int size) {
            return new UniteEffectData[size];
        }
    };
}
