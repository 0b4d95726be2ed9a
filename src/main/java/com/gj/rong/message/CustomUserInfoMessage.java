/*
 * Message content registered as the custom type GJ:Sess:UserInfoCustom with flag 0, carrying one
 * text. The text travels through a Parcel: writeToParcel writes it and CREATOR rebuilds it through
 * the protected constructor.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;

/** A user-info card sent in a private chat (its text in content). */
@CustomMessageType(value = "GJ:Sess:UserInfoCustom", flag = 0)
public class CustomUserInfoMessage extends MessageContent {
    private String content;

    public CustomUserInfoMessage() {
    }

    /**
     * Reads the one string written by writeToParcel. Any field added later must be read at the
     * same position it is written.
     */
    protected CustomUserInfoMessage(Parcel in) {
        content = in.readString();
    }

    public String getContent() {
        return content;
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
     * Parcel rebuilds instances through CREATOR. newArray only sizes an empty array for typed
     * array reads.
     */
    public static final Parcelable.Creator<CustomUserInfoMessage> CREATOR = new Parcelable.Creator<CustomUserInfoMessage>() {
        @Override
        public CustomUserInfoMessage createFromParcel(Parcel source) {
            return new CustomUserInfoMessage(source);
        }

        @Override
        public CustomUserInfoMessage[] newArray(int size) {
            return new CustomUserInfoMessage[size];
        }
    };
}
