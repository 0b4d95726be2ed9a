/*
 * Message payload for moment notifications: text content with an optional
 * CustomDynamicNotifyExtra, under its own custom message type. Instances are restored from a
 * Parcel through CREATOR, and content and extra can then be changed through setters. The Parcel
 * order is content, then extra.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;
import com.google.gson.annotations.SerializedName;

@CustomMessageType(value = "GJ:Sess:TxtCustom:Moment", flag = 3)
public class CustomDynamicNotifyMessage extends MessageContent {

    private String content;

    @SerializedName("extra")
    @Nullable
    private CustomDynamicNotifyExtra extra;

    protected CustomDynamicNotifyMessage(Parcel in) {
        this.content = in.readString();
        // The extra is unpacked with CustomDynamicNotifyExtra's class loader so that its CREATOR,
        // and through it the nested CommentInfo, can be resolved; a null extra comes back as null.
        this.extra = in.readParcelable(CustomDynamicNotifyExtra.class.getClassLoader());
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Nullable
    public CustomDynamicNotifyExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomDynamicNotifyExtra extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeParcelable(this.extra, flags);
    }

    public static final Parcelable.Creator<CustomDynamicNotifyMessage> CREATOR = new Parcelable.Creator<CustomDynamicNotifyMessage>() {
        @Override
        public CustomDynamicNotifyMessage createFromParcel(Parcel source) {
            return new CustomDynamicNotifyMessage(source);
        }

        @Override
        public CustomDynamicNotifyMessage[] newArray(int size) {
            return new CustomDynamicNotifyMessage[size];
        }
    };

    @Override
    public String toString() {
        return "CustomNotifMessage{" +
                "content='" + content + '\'' +
                ", extra=" + extra +
                '}';
    }
}
