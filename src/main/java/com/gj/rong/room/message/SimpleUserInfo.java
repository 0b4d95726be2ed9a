/*
 * Compact room user profile that Gson fills from JSON or that the two factory methods build for
 * the current user, and that can be passed through a Parcel. The factories copy profile data from
 * the UserInfoConfig singleton, family decorations from RoomManager and room details from an
 * optional SimpleRoomData, so those singletons must already hold the user's data. Parceling covers
 * twelve fields, and familyName and titleEffect are not written, so they are null after a parcel
 * round trip. isMissingIdentity reports when uid or nickname is absent.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.room.RoomManager;
import com.gj.rong.room.model.SimpleRoomData;
import com.google.gson.annotations.SerializedName;

public class SimpleUserInfo implements Parcelable {
    @SerializedName("uid")
    public String uid;        // 用户id
    @SerializedName("nickname")
    public String nickname;   // 昵称
    @SerializedName("headPic")
    public String headPic;    // 头像
    @SerializedName("sex")
    public int sex;           // 性别
    @SerializedName("age")
    public int age;           // 年龄
    @SerializedName("isOwner")
    public boolean isOwner;
    @SerializedName("identity")
    public int identity;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;
    @SerializedName("familyFrame")
    public String familyFrame;
    @SerializedName("familyMedal")
    public String familyMedal;
    @SerializedName("familyName")
    public String familyName;
    @SerializedName("micStatus")
    public int micStatus;
    @SerializedName("titleEffect")
    public UniteEffectData titleEffect;

    public SimpleUserInfo() {

    }

    /**
     * Sets only the id, nickname and avatar; the numeric fields stay 0 and isOwner stays false.
     */
    public SimpleUserInfo(String userId, String nickname, String headPic) {
        this.uid = userId;
        this.nickname = nickname;
        this.headPic = headPic;
    }

    /**
     * Must read in exactly the order writeToParcel writes. isOwner travels as a byte, and any
     * nonzero value reads back as true.
     */
    protected SimpleUserInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        sex = in.readInt();
        age = in.readInt();
        isOwner = in.readByte() != 0;
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
        familyFrame = in.readString();
        familyMedal = in.readString();
        micStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeInt(identity);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        dest.writeString(familyFrame);
        dest.writeString(familyMedal);
        dest.writeInt(micStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleUserInfo> CREATOR = new Creator<SimpleUserInfo>() {
        @Override
        public SimpleUserInfo createFromParcel(Parcel in) {
            return new SimpleUserInfo(in);
        }

        @Override
        public SimpleUserInfo[] newArray(int size) {
            return new SimpleUserInfo[size];
        }
    };

    /**
     * Builds the current user's room profile. uid, nickname, headPic, sex and age are read from
     * UserInfoConfig.getInstance(), while isOwner, identity, vipLevel and mbId come from the
     * arguments. A null roomData gives familyName "" and titleEffect null instead of throwing.
     */
    public static SimpleUserInfo createForRoomWithMbId(UserInfoConfig userInfo, boolean isOwner,
            int identity, int vipLevel, int mbId, SimpleRoomData roomData) {
        SimpleUserInfo userInfo1 = new SimpleUserInfo();
        userInfo1.age = UserInfoConfig.getInstance().getAge();
        userInfo1.headPic = UserInfoConfig.getInstance().headPic;
        userInfo1.nickname = UserInfoConfig.getInstance().nickname;
        userInfo1.sex = UserInfoConfig.getInstance().sex;
        userInfo1.uid = UserInfoConfig.getInstance().id;
        userInfo1.isOwner = isOwner;
        userInfo1.identity = identity;

        userInfo1.familyName = roomData == null ? "" : roomData.familyName;
        userInfo1.vipLevel = vipLevel;
        userInfo1.mbId = mbId;
        // Family frame and medal come from the RoomManager singleton, not from roomData.
        userInfo1.familyFrame = RoomManager.Companion.getInstance().getFamilyFrame();
        userInfo1.familyMedal = RoomManager.Companion.getInstance().getFamilyMedal();
        userInfo1.titleEffect = roomData == null ? null : roomData.titleEffect;
        return userInfo1;
    }

    /**
     * Same as createForRoomWithMbId, except that mbId, familyFrame and familyMedal are not set, so
     * they stay 0 or null.
     */
    public static SimpleUserInfo createForRoom(UserInfoConfig userInfo, boolean isOwner, int identity, int vipLevel, SimpleRoomData roomData) {
        SimpleUserInfo userInfo1 = new SimpleUserInfo();
        userInfo1.age = UserInfoConfig.getInstance().getAge();
        userInfo1.headPic = UserInfoConfig.getInstance().headPic;
        userInfo1.nickname = UserInfoConfig.getInstance().nickname;
        userInfo1.sex = UserInfoConfig.getInstance().sex;
        userInfo1.uid = UserInfoConfig.getInstance().id;
        userInfo1.familyName = roomData == null ? "" : roomData.familyName;
        userInfo1.isOwner = isOwner;
        userInfo1.identity = identity;
        userInfo1.vipLevel = vipLevel;
        userInfo1.titleEffect = roomData == null ? null : roomData.titleEffect;
        return userInfo1;
    }

    @Override
    public String toString() {
        return "SimpleUserInfo{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headPic='" + headPic + '\'' +
                ", sex=" + sex +
                ", age=" + age +
                ", isOwner=" + isOwner +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                ", familyFrame='" + familyFrame + '\'' +
                ", familyMedal='" + familyMedal + '\'' +
                '}';
    }

    /**
     * Returns true if uid or nickname is null or empty. For example, uid "42" with a null nickname
     * returns true, and a non-empty uid and nickname return false.
     */
    public boolean isMissingIdentity() {
        return TextUtils.isEmpty(uid) || TextUtils.isEmpty(nickname);
    }
}
