/*
 * Mount data for a room: a set of string fields plus an entry-effect object, mapped from JSON by
 * Gson and passed between components as a Parcelable. The parcel constructor reads the eight
 * strings and then entryEffect in exactly the order writeToParcel writes them, and CREATOR builds
 * instances through that constructor. The getters and setters only read and write the private
 * string fields; entryEffect is public and has no accessors.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MountData implements Parcelable {
    /**
     * Every string field stays null when its JSON key is absent, and writeString and readString
     * carry null through a parcel unchanged.
     */
    @SerializedName("mountId")
    private String mountId;

    @SerializedName("mountName")
    private String mountName;

    @SerializedName("mountAction")
    private String mountAction;

    @SerializedName("iosMount")
    private String iosMount;

    @SerializedName("androidMount")
    private String androidMount;

    @SerializedName("iosSvgaMount")
    private String iosSvgaMount;

    @SerializedName("androidSvgaMount")
    private String androidSvgaMount;

    @SerializedName("androidVapMount")
    private String androidVapMount;
    /**
     * 进场特效信息
     **/
    @SerializedName("entryEffect")
    public UniteEffectData entryEffect;


    /**
     * Needed by Gson and by callers that fill the fields through the setters.
     */
    public MountData() {
    }

    /**
     * The eight strings are read in field order and must match writeToParcel one for one; adding a
     * field means adding it at the same position on both sides.
     */
    protected MountData(Parcel in) {
        mountId = in.readString();
        mountName = in.readString();
        mountAction = in.readString();
        iosMount = in.readString();
        androidMount = in.readString();
        iosSvgaMount = in.readString();
        androidSvgaMount = in.readString();
        androidVapMount = in.readString();
        // A null entryEffect was written as a null marker by writeParcelable, so readParcelable
        // returns null here rather than failing.
        entryEffect = in.readParcelable(UniteEffectData.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is mountId through androidVapMount and then entryEffect, mirrored by the
        // parcel constructor.
        dest.writeString(mountId);
        dest.writeString(mountName);
        dest.writeString(mountAction);
        dest.writeString(iosMount);
        dest.writeString(androidMount);
        dest.writeString(iosSvgaMount);
        dest.writeString(androidSvgaMount);
        dest.writeString(androidVapMount);
        dest.writeParcelable(entryEffect, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Android framework to rebuild MountData from a parcel and to size typed arrays.
     */
    public static final Creator<MountData> CREATOR = new Creator<MountData>() {
        @Override
        public MountData createFromParcel(Parcel in) {
            return new MountData(in);
        }

        @Override
        public MountData[] newArray(int size) {
            return new MountData[size];
        }
    };

    public String getMountId() {
        return mountId;
    }

    public void setMountId(String mountId) {
        this.mountId = mountId;
    }

    public String getMountName() {
        return mountName;
    }

    public void setMountName(String mountName) {
        this.mountName = mountName;
    }

    public String getMountAction() {
        return mountAction;
    }

    public void setMountAction(String mountAction) {
        this.mountAction = mountAction;
    }

    public String getIosMount() {
        return iosMount;
    }

    public void setIosMount(String iosMount) {
        this.iosMount = iosMount;
    }

    public String getAndroidMount() {
        return androidMount;
    }

    public void setAndroidMount(String androidMount) {
        this.androidMount = androidMount;
    }

    public String getIosSvgaMount() {
        return iosSvgaMount;
    }

    public void setIosSvgaMount(String iosSvgaMount) {
        this.iosSvgaMount = iosSvgaMount;
    }

    public String getAndroidSvgaMount() {
        return androidSvgaMount;
    }

    public void setAndroidSvgaMount(String androidSvgaMount) {
        this.androidSvgaMount = androidSvgaMount;
    }

    public String getAndroidVapMount() {
        return androidVapMount;
    }

    public void setAndroidVapMount(String androidVapMount) {
        this.androidVapMount = androidVapMount;
    }
}
