/*
 * Holds the text of a shared moment. Gson fills it from the JSON key content, and it is passed
 * between Android components as a Parcelable.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The moment a CustomDynamicMessage shares: its text. */
public class CustomDynamicExtra implements Parcelable {
    @SerializedName("content")
    public String content;

    public CustomDynamicExtra() {
    }

    /**
     * Reads back the single string that writeToParcel wrote. If a field is added, the read order
     * must follow the write order.
     */
    protected CustomDynamicExtra(Parcel in) {
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcel looks up CREATOR to rebuild this class, and it delegates to the Parcel
     * constructor.
     */
    public static final Creator<CustomDynamicExtra> CREATOR = new Creator<CustomDynamicExtra>() {
        @Override
        public CustomDynamicExtra createFromParcel(Parcel in) {
            return new CustomDynamicExtra(in);
        }

        @Override
        public CustomDynamicExtra[] newArray(int size) {
            return new CustomDynamicExtra[size];
        }
    };
}
