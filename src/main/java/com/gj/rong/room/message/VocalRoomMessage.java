package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;
import com.google.gson.Gson;

import java.util.List;

/**
 * A voice room's message ("MF:VocalRoomMsg"): a chat line, an entry, a gift, a red packet, an
 * interaction or a moderation notice, by its action and the parts it carries.
 */
@CustomMessageType(value = "MF:VocalRoomMsg", flag = 3)
public class VocalRoomMessage extends MessageContent {
    public String action;
    public Content content;
    public String fromUid;
    public VRUser fromUser;
    public List<ToUser> toUsers;
    public int toUserPos;
    public Gift gift;
    public Interact interact;
    public RedPackageInfo redPackage;
    public int wealthLevel;
    public int sex;
    public String nicknameColor;
    public Integer msgBubbleEffect;
    public int micPos;
    public String honorIcon;
    public String headFrame;
    public String framePic;
    public UniteEffectData titleEffect;
    public int displayType;
    public String bulletEffect;
    /** Who came in (an entry message), with their avatar. */
    public String uid;
    public String nickname;
    public String headPic;

    /** The text part: who, what they said or did, and for red packets whose packet and how much. */
    public static class Content {
        public String uid;
        public String nickname;
        public String avatar;
        public int role;
        public String msg;
        public String text;
        public int noticeType;
        public String redPackageOwner;
        public String bestLuckName;
        public long coin;
        /** An entry message: the entry effect (first url found), its count and wording, the car effect. */
        public String count;
        public String firstText;
        public String secondText;
        public String effectUrl;
        public String fallbackUrl;
        public String defaultUrl;
        public UniteEffectData uniteEffect;
    }

    /** One receiver of a gift. */
    public static class ToUser {
        public String id = "";
        public String nickname = "";
        public Integer giftNum;
        public Integer groupNum;
    }

    /** The gift sent. */
    public static class Gift {
        public String id = "0";
        public String name;
        public String imgPreview;
        public String num;
        public String price = "0";
        public int showType;
        public boolean isRare;
        public String giftBoxName;
        public String giftBoxImg;
        public String androidEffect;
        public String androidVapEffect;
    }

    /** An interaction emoji played on a seat. */
    public static class Interact {
        public int interactId;
        public String imgUrl;
        public String animUrl;
        public boolean playAnim;
    }

    public VocalRoomMessage() {
    }

    protected VocalRoomMessage(Parcel in) {
        VocalRoomMessage m = new Gson().fromJson(in.readString(), VocalRoomMessage.class);
        action = m.action;
        content = m.content;
        fromUid = m.fromUid;
        fromUser = m.fromUser;
        toUsers = m.toUsers;
        toUserPos = m.toUserPos;
        gift = m.gift;
        interact = m.interact;
        redPackage = m.redPackage;
        wealthLevel = m.wealthLevel;
        sex = m.sex;
        nicknameColor = m.nicknameColor;
        msgBubbleEffect = m.msgBubbleEffect;
        micPos = m.micPos;
        honorIcon = m.honorIcon;
        headFrame = m.headFrame;
        framePic = m.framePic;
        titleEffect = m.titleEffect;
        displayType = m.displayType;
        bulletEffect = m.bulletEffect;
        uid = m.uid;
        nickname = m.nickname;
        headPic = m.headPic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VocalRoomMessage> CREATOR = new Parcelable.Creator<VocalRoomMessage>() {
        @Override
        public VocalRoomMessage createFromParcel(Parcel source) {
            return new VocalRoomMessage(source);
        }

        @Override
        public VocalRoomMessage[] newArray(int size) {
            return new VocalRoomMessage[size];
        }
    };
}
