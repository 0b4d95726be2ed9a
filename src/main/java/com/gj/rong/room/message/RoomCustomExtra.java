/*
 * Payload attached to a room chat message: it groups the message info, the gift, the sender and
 * receiver, a red packet, mic entries, an animation and an at-target uid. Gson fills it from JSON,
 * and atUid, which has no annotation, maps to the key "atUid" by its field name. Only msgInfo,
 * gift, toUser, user, redPackage and atUid go through the parcel, so mic and animation come back
 * null after parcelling.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomCustomExtra implements Parcelable {
    @SerializedName("msgInfo")
    public RoomMessageInfo msgInfo;
    @SerializedName("gift")
    public RoomGiftInfo gift;
    //to_user       对象    是 toUser表示被送礼用户
    @SerializedName("toUser")
    @Nullable
    public SimpleUserInfo toUser;
    //user          对象    是 user表示这个消息的发送者
    @SerializedName("user")
    public SimpleUserInfo user;
    @SerializedName("redPackage")
    public RedPackageInfo redPackage;
    @SerializedName("mic")
    public List<RoomGiftMicInfo> mic;
    @SerializedName("animation")
    public RoomAnimation animation;
    public String atUid;

    /**
     * Leaves out mic, animation and atUid.
     */
    @Override
    public String toString() {
        return "RoomCustomExtra{" +
                "msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", toUser=" + toUser +
                ", user=" + user +
                ", redPackage=" + redPackage +
                '}';
    }

    public RoomCustomExtra() {
    }

    /**
     * Reads the five Parcelable fields and then atUid, in the same order writeToParcel writes
     * them; a null child written by writeParcelable reads back as null.
     */
    protected RoomCustomExtra(Parcel in) {
        msgInfo = in.readParcelable(RoomMessageInfo.class.getClassLoader());
        gift = in.readParcelable(RoomGiftInfo.class.getClassLoader());
        toUser = in.readParcelable(SimpleUserInfo.class.getClassLoader());
        user = in.readParcelable(SimpleUserInfo.class.getClassLoader());
        redPackage = in.readParcelable(RedPackageInfo.class.getClassLoader());
        atUid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is msgInfo, gift, toUser, user, redPackage, atUid; mic and animation are not
        // written.
        dest.writeParcelable(msgInfo, flags);
        dest.writeParcelable(gift, flags);
        dest.writeParcelable(toUser, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(redPackage, flags);
        dest.writeString(atUid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomCustomExtra> CREATOR = new Creator<RoomCustomExtra>() {
        @Override
        public RoomCustomExtra createFromParcel(Parcel in) {
            return new RoomCustomExtra(in);
        }

        @Override
        public RoomCustomExtra[] newArray(int size) {
            return new RoomCustomExtra[size];
        }
    };
}
