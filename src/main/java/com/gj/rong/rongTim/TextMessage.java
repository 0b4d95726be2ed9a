/*
 * Text message holding a content string and an extra string, parcelled through ParcelUtils. The
 * parcel constructor reads extra first and then content, which is the same order writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.gj.rong.rongTim;

import android.os.Parcel;
import android.os.Parcelable;

@MessageOption(value = 0)
@CustomMessageType(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    private String content;

    protected String extra;

    /**
     * Leaves content and extra null until the setters are called.
     */
    public TextMessage() {
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            return new TextMessage(source);
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Extra is written before content; swapping either this order or the reads in the parcel
        // constructor would put each string into the other field.
        ParcelUtils.writeString(dest, getExtra());
        ParcelUtils.writeString(dest, content);
    }

    /**
     * Reads through the setters so the fields are filled in the same order writeToParcel wrote
     * them.
     */
    public TextMessage(Parcel source) {
        setExtra(ParcelUtils.readString(source));
        setContent(ParcelUtils.readString(source));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TextMessage{" +
                "content='" + content + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
