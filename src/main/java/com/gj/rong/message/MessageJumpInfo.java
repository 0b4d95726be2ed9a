/*
 * Parcelable bundle of target data attached to a message: a jumpKey plus ids, a name, a room and a
 * url, each bound to a JSON key through @SerializedName. It can be created empty, with uid and
 * jumpKey, from JSON, or from a Parcel. The Parcel constructor and writeToParcel must stay in step
 * field for field.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 消息跳转信息
 */
public class MessageJumpInfo implements Parcelable {

    @SerializedName("jumpKey")
    public String jumpKey;

    @SerializedName("uid")
    public String uid;

    @SerializedName("fid")
    public String fid;

    @SerializedName("jumpInsert")
    public int jumpInsert = 0;

    @SerializedName("inviteId")
    public String inviteId;

    /**
     * The JSON key is "id" while the field is mReportId. The field can be renamed freely, but
     * changing the annotation breaks the JSON mapping.
     */
    @SerializedName("id")
    public String mReportId;
    @SerializedName("nickname")
    public String nickname;


    @SerializedName("roomId")
    public String roomId;
    @SerializedName("needRandomRoom")
    public String needRandomRoom;

    @SerializedName("url")
    public String url;
    public MessageJumpInfo() {
    }

    /**
     * The argument order is uid first, then jumpKey, the reverse of how they are assigned here.
     */
    public MessageJumpInfo(String uid, String jumpKey) {
        this.jumpKey = jumpKey;
        this.uid = uid;
    }

    /**
     * Reads nine strings in a fixed order: jumpKey, uid, fid, inviteId, mReportId, nickname,
     * roomId, needRandomRoom, url. It must mirror writeToParcel.
     */
    protected MessageJumpInfo(Parcel in) {
        this.jumpKey = in.readString();
        this.uid = in.readString();
        this.fid = in.readString();
        this.inviteId = in.readString();
        this.mReportId = in.readString();
        this.nickname = in.readString();
        this.roomId = in.readString();
        this.needRandomRoom = in.readString();
        this.url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields go through the Parcel as null.
        dest.writeString(this.jumpKey);
        dest.writeString(this.uid);
        dest.writeString(this.fid);
        dest.writeString(this.inviteId);
        dest.writeString(this.mReportId);
        dest.writeString(this.nickname);
        dest.writeString(this.roomId);
        dest.writeString(this.needRandomRoom);
        dest.writeString(this.url);
    }

    @Override
    public String toString() {
        // Only the first five string fields are printed; nickname, roomId, needRandomRoom, url and
        // jumpInsert do not appear in log output.
        return "MessageJumpInfo{" +
                "jumpKey='" + jumpKey + '\'' +
                ", uid='" + uid + '\'' +
                ", fid='" + fid + '\'' +
                ", inviteId='" + inviteId + '\'' +
                ", mReportId='" + mReportId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageJumpInfo> CREATOR = new Creator<MessageJumpInfo>() {
        @Override
        public MessageJumpInfo createFromParcel(Parcel source) {
            return new MessageJumpInfo(source);
        }

        @Override
        public MessageJumpInfo[] newArray(int size) {
            return new MessageJumpInfo[size];
        }
    };
}
