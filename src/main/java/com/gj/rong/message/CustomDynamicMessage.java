/*
 * Message payload for a dynamic item: text content plus an optional CustomDynamicExtra, registered
 * under its own custom message type. It is built either through obtainDynamic, which copies the
 * extra's content into the message, or field by field through setters. It travels as a Parcelable
 * whose read and write order is content, then extra.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;
import com.google.gson.annotations.SerializedName;

@CustomMessageType(value = "GJ:Sess:DynamicCustom", flag = 1)
public class CustomDynamicMessage extends MessageContent {

    public CustomDynamicMessage() {}

    private String content;

    @SerializedName("extra")
    @Nullable
    private CustomDynamicExtra extra;

    /**
     * Reads content, then extra, mirroring writeToParcel; changing one order without the other
     * puts values into the wrong fields.
     */
    protected CustomDynamicMessage(Parcel in) {
        this.content = in.readString();
        this.extra = in.readParcelable(CustomDynamicExtra.class.getClassLoader());
    }

    /**
     * extra must be non-null because its content is read first. The result then holds that text
     * twice, as content and inside the extra: an extra with content "hi" gives getContent() equal
     * to "hi".
     */
    public static CustomDynamicMessage obtainDynamic(CustomDynamicExtra extra) {
        CustomDynamicMessage customDynamicMessage = new CustomDynamicMessage();
        customDynamicMessage.setContent(extra.content);
        customDynamicMessage.setExtra(extra);
        return customDynamicMessage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Nullable
    public CustomDynamicExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomDynamicExtra extra) {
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

    public static final Parcelable.Creator<CustomDynamicMessage> CREATOR = new Parcelable.Creator<CustomDynamicMessage>() {
        @Override
        public CustomDynamicMessage createFromParcel(Parcel source) {
            return new CustomDynamicMessage(source);
        }

        @Override
        public CustomDynamicMessage[] newArray(int size) {
            return new CustomDynamicMessage[size];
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
