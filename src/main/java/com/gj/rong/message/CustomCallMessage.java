/*
 * Call-related message payload kept in public fields, each bound by @SerializedName to a JSON key
 * of the same name.
 */
package com.gj.rong.message;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;
import com.google.gson.annotations.SerializedName;

@SuppressLint("ParcelCreator")
@CustomMessageType(value = "GJ:CallCustom", flag = 3)
public class CustomCallMessage extends MessageContent {

    @SerializedName("messageType")
    public int messageType;

    @SerializedName("content")
    public String content;

    @SerializedName("user")
    public MsgUserInfo user;

    @SerializedName("extra")
    public CustomExtra extra;

    // 切换通话方向
    @SerializedName("changeDirection")
    public boolean changeDirection;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes extra, content, then user, and any reader must read them back in that order. A
        // null extra or user is written as a null marker.
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
        dest.writeParcelable(this.user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
