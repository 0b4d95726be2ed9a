/*
 * Wraps one quick-reply text so Gson can read it and a Parcel can pass it as a single string.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A quick reply offered with a private-chat message. */
public class ReplyMsgInfo implements Parcelable {
    @SerializedName("content")
    public String content;

    public ReplyMsgInfo() {
    }

    /**
     * Reads back the single string writeToParcel writes; a null content stays null.
     */
    protected ReplyMsgInfo(Parcel in) {
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<ReplyMsgInfo> CREATOR = new Creator<ReplyMsgInfo>() {
        @Override
        public ReplyMsgInfo createFromParcel(Parcel in) {
            return new ReplyMsgInfo(in);
        }

        @Override
        public ReplyMsgInfo[] newArray(int size) {
            return new ReplyMsgInfo[size];
        }
    };
}
