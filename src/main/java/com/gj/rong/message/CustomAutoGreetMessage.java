/*
 * Message payload with text content and an optional CustomExtra, registered under a custom message
 * type. It can be built empty and filled by setters, decoded from UTF-8 JSON bytes, or restored
 * from a Parcel. The Parcel constructor and writeToParcel must agree on the order: extra, then
 * content.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.JsonUtil;

@CustomMessageType(value = "GJ:Sess:AutoGreet:TxtCustom", flag = 1)
public class CustomAutoGreetMessage extends MessageContent {

    @Nullable
    private CustomExtra  extra;
    private String       content;

    public CustomAutoGreetMessage() {
    }

    public CustomAutoGreetMessage(byte[] data) {
        try {
            // Every Java platform must support UTF-8, so the catch below is not expected to run;
            // if it did, both fields would stay null.
            String jsonStr = new String(data, "UTF-8");
            // The JSON is parsed into a temporary instance and only content and extra are copied
            // over, so other keys in the JSON are dropped.
            CustomAutoGreetMessage msg = JsonUtil.getInstance().fromJson(jsonStr, CustomAutoGreetMessage.class);
            this.content = msg.content;
            this.extra = msg.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected CustomAutoGreetMessage(Parcel in) {
        // writeParcelable and readParcelable keep a null marker, so a null extra comes back as
        // null.
        this.extra = in.readParcelable(CustomExtra.class.getClassLoader());
        this.content = in.readString();
    }

    @Nullable
    public CustomExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomExtra extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
    }

    public static final Parcelable.Creator<CustomAutoGreetMessage> CREATOR = new Parcelable.Creator<CustomAutoGreetMessage>() {
        @Override
        public CustomAutoGreetMessage createFromParcel(Parcel source) {
            return new CustomAutoGreetMessage(source);
        }

        @Override
        public CustomAutoGreetMessage[] newArray(int size) {
            return new CustomAutoGreetMessage[size];
        }
    };

    @Override
    public String toString() {
        return "CustomAutoGreetMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                '}';
    }
}
