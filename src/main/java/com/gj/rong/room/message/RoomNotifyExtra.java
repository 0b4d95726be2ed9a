/*
 * Payload carried inside room notice messages, holding sender profile fields, notice text, jump
 * targets, mount data and family decorations, mapped from JSON by Gson through @SerializedName.
 * Only seven fields take part in Parcel transfer: uid, nickname, messageType, content, rpContent,
 * mount and jumps, written and read in that order. Every other field comes back from a parcel as
 * null or zero, so data that must survive parceling needs matching additions in both the
 * constructor and writeToParcel.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomNotifyExtra implements Parcelable{

    @SerializedName("uid")
    public String uid; //	用户id
    @SerializedName("nickname")
    public String nickname; //昵称
    @SerializedName("sex")
    public int sex; //性别
    @SerializedName("age")
    public int age; //年龄
    @SerializedName("headPic")
    public String headPic; //用户头像
    @SerializedName("position")
    public int position;
    @SerializedName("micStatus")
    public int micStatus;
    @SerializedName("vocalRoomId")
    public String vocalRoomId;
    @SerializedName("framePic")
    public String framePic;

    @SerializedName("messageType")
    public int messageType;
    @SerializedName("content")
    public String content;  //消息内容
    @SerializedName("rpContent")
    public String rpContent;
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;
    @SerializedName("msg")
    public String msg;
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("fromMsg")
    public String fromMsg;
    @SerializedName("toMsg")
    public String toMsg;
    @SerializedName("micNum")
    public int micNum;
    @SerializedName("action")
    public String action;
    @SerializedName("familyRole")
    public int familyRole;
    /**
     * Nested parcelable; the Parcel constructor reads it back using MountData's class loader.
     */
    @SerializedName("mount")
    public MountData mount;
    @SerializedName("wealthLevel")
    public int wealthLevel;
    @SerializedName("androidFrame")
    public String androidFrame;
    @SerializedName("logId")
    public int logId;

    @SerializedName("familyFrame")
    public String familyFrame;
    @SerializedName("familyMedal")
    public String familyMedal;
    @SerializedName("honorIcon")
    public String honorIcon;


    /**
     * RoomNotifyMessage.obtain uses this constructor and then fills only content and messageType.
     */
    public RoomNotifyExtra() {

    }

    /**
     * The order here mirrors writeToParcel exactly; a mismatch would misread every value after it.
     */
    protected RoomNotifyExtra(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        messageType = in.readInt();
        content = in.readString();
        rpContent = in.readString();
        mount = in.readParcelable(MountData.class.getClassLoader());
        // A list that was null when written by writeTypedList reads back as null, not as an empty
        // list.
        jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
    }

    public static final Creator<RoomNotifyExtra> CREATOR = new Creator<RoomNotifyExtra>() {
        @Override
        public RoomNotifyExtra createFromParcel(Parcel in) {
            return new RoomNotifyExtra(in);
        }

        @Override
        public RoomNotifyExtra[] newArray(int size) {
            return new RoomNotifyExtra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uid);
        parcel.writeString(nickname);
        parcel.writeInt(messageType);
        parcel.writeString(content);
        parcel.writeString(rpContent);
        // Passes the incoming flags through so that MountData is written with the same flags.
        parcel.writeParcelable(mount,i);
        parcel.writeTypedList(jumps);
    }

    @Override
    public String toString() {
        return "RoomNotifyExtra{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", rpContent='" + rpContent + '\'' +
                ", mount=" + mount +
                ", jumps=" + jumps +
                '}';
    }
}
