/*
 * A row of the im_user_info table that can also be passed between screens as a Parcelable.
 * writeToParcel writes the twelve fields in one fixed order, the Parcel constructor reads them
 * back in that same order, and CREATOR uses that constructor to rebuild the object.
 */
package com.gj.basemodule.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A chat partner's info, as /IM/getMessageUserInfoList answers it and as kept on the device;
 * sessStatus is the conversation's state (-1 unknown), revokeMsgIdMe/Other the messages whose
 * recall the chat explains, conversationTime when the conversation last had a message (ms).
 */
@Entity(tableName = "im_user_info")
public class IMUserInfo implements Parcelable {
    @PrimaryKey
    @NonNull
    public String uid = "";
    public String nickname;
    public String headPic;
    public String sex;
    public String age;
    public String locationCity;
    public int systemId;
    public int type;
    public int sessStatus;
    public String revokeMsgIdMe;
    public String revokeMsgIdOther;
    public long conversationTime;

    /**
     * Room builds rows through this no-argument constructor and then fills the public fields.
     */
    public IMUserInfo() {
    }

    @Ignore
    protected IMUserInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        sex = in.readString();
        age = in.readString();
        locationCity = in.readString();
        systemId = in.readInt();
        type = in.readInt();
        sessStatus = in.readInt();
        revokeMsgIdMe = in.readString();
        revokeMsgIdOther = in.readString();
        conversationTime = in.readLong();
    }

    public String getUid() {
        return uid;
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeString(sex);
        dest.writeString(age);
        dest.writeString(locationCity);
        dest.writeInt(systemId);
        dest.writeInt(type);
        dest.writeInt(sessStatus);
        dest.writeString(revokeMsgIdMe);
        dest.writeString(revokeMsgIdOther);
        dest.writeLong(conversationTime);
    }

    /**
     * 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IMUserInfo> CREATOR = new Creator<IMUserInfo>() {
        @Override
        public IMUserInfo createFromParcel(Parcel in) {
            return new IMUserInfo(in);
        }

        @Override
        public IMUserInfo[] newArray(int size) {
            return new IMUserInfo[size];
        }
    };
}
