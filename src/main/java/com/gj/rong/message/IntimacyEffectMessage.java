/*
 * Message content registered as the custom type GJ:Sess:IntimacyEffect with flag 0, holding a
 * single text string. It is parcelled by writing that string and unparcelled by reading it back
 * through the protected constructor that CREATOR calls.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;

/** The notice that two users' intimacy reached a new level, shown as an effect in their chat. */
@CustomMessageType(value = "GJ:Sess:IntimacyEffect", flag = 0)
public class IntimacyEffectMessage extends MessageContent {
    private String content;

    public IntimacyEffectMessage() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. For now that is the single
     * content string.
     */
    protected IntimacyEffectMessage(Parcel in) {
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
     * Android finds this CREATOR by name when it unparcels the class. Without it, reading the
     * message from a Parcel fails.
     */
    public static final Parcelable.Creator<IntimacyEffectMessage> CREATOR = new Parcelable.Creator<IntimacyEffectMessage>() {
        @Override
        public IntimacyEffectMessage createFromParcel(Parcel source) {
            return new IntimacyEffectMessage(source);
        }

        @Override
        public IntimacyEffectMessage[] newArray(int size) {
            return new IntimacyEffectMessage[size];
        }
    };
}
