/*
 * Carries one user of the video-dating grid and lets it travel between screens as a Parcelable.
 * writeToParcel writes its eight fields in a fixed order, and CREATOR rebuilds the object through
 * the Parcel constructor, which reads them back in that same order. getShownName picks the label a
 * page shows for the user.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user in the video-dating grid: who (uid, nickname, cover picture, age, city), the dating clip,
 * whether online, and the remark one gave the user.
 */
public class VideoDateBean implements Parcelable {
    public String uid;
    public String nickname;
    public String headPic;
    public String video;
    public int age;
    public String city;
    public int onlineStatus;
    private String remark;

    public VideoDateBean() {
    }

    /**
     * Must mirror writeToParcel field for field. If a field is added to one and not the other, or
     * moved, every later read takes the wrong value.
     */
    protected VideoDateBean(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        video = in.readString();
        age = in.readInt();
        city = in.readString();
        onlineStatus = in.readInt();
        remark = in.readString();
    }

    public String getUid() {
        return uid;
    }

    public String getVideo() {
        return video;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** The remark when one is set, else the nickname. */
    public String getShownName() {
        // A null or empty remark falls back to the nickname, which may itself be null.
        return remark != null && !remark.isEmpty() ? remark : nickname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeString(video);
        dest.writeInt(age);
        dest.writeString(city);
        dest.writeInt(onlineStatus);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the written data holds no file descriptors.
        return 0;
    }

    public static final Creator<VideoDateBean> CREATOR = new Creator<VideoDateBean>() {
        @Override
        public VideoDateBean createFromParcel(Parcel in) {
            return new VideoDateBean(in);
        }

        @Override
        public VideoDateBean[] newArray(int size) {
            return new VideoDateBean[size];
        }
    };
}
