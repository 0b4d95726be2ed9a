/*
 * Base room chat message: it holds the sender id, the room id, a content string and a
 * RoomCustomExtra payload, and can be built from UTF-8 JSON bytes, from a parcel or from the
 * static obtain factories. The factories fill extra.user either from a SimpleUserInfo passed in or
 * from a snapshot of UserInfoConfig and RoomManager, and they choose msgInfo.messageType (3 for
 * gifts, 1 for red packets and images). The is... checks read that type together with which extra
 * fields are present, and getConversationShow uses them to choose the preview text. The parcel
 * order is extra, content, fromUserId, toGroupId on both sides.
 */
package com.gj.rong.room.message;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.room.RoomManager;
import com.gj.rong.room.model.SimpleRoomData;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.JsonUtil;

@CustomMessageType(value = "MF:ChatMsg", flag = 3)
public class RoomCustomerMessage extends MessageContent {

    /**
     * Null for a message built with the no-arg constructor; every reader below checks it before
     * use, except the red-packet branches, which run only after isRedPackageMsg has confirmed it.
     */
    @SerializedName("extra")
    protected RoomCustomExtra extra;

    protected String content;

    /**
     * 群消息-发送者ID
     */
    @SerializedName("fromUserId")
    public String fromUserId;

    /**
     * 群消息-群ID
     */
    @SerializedName("toGroupId")
    public String toGroupId;

    @Override
    public String toString() {
        return "RoomCustomerMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", toGroupId='" + toGroupId + '\'' +
                '}';
    }

    public static final Creator<RoomCustomerMessage> CREATOR = new Creator<RoomCustomerMessage>() {
        @Override
        public RoomCustomerMessage createFromParcel(Parcel source) {
            return new RoomCustomerMessage(source);
        }

        @Override
        public RoomCustomerMessage[] newArray(int size) {
            return new RoomCustomerMessage[size];
        }
    };

    public RoomCustomerMessage() {
    }

    /**
     * Decodes the bytes as UTF-8 JSON through JsonUtil into a temporary instance and copies its
     * four fields; if the UTF-8 charset were unavailable, the exception is only printed and all
     * fields stay null.
     */
    public RoomCustomerMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            RoomCustomerMessage model = JsonUtil.getInstance().fromJson(jsonStr, RoomCustomerMessage.class);
            this.content = model.content;
            this.extra = model.extra;
            this.fromUserId = model.fromUserId;
            this.toGroupId = model.toGroupId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads extra, content, fromUserId and toGroupId in the order writeToParcel writes them.
     */
    protected RoomCustomerMessage(Parcel source) {
        extra = source.readParcelable(RoomCustomExtra.class.getClassLoader());
        content = source.readString();
        fromUserId = source.readString();
        toGroupId = source.readString();
    }


    /**
     * 构造送礼消息
     */
    public static RoomCustomerMessage obtainGiftMsg(String roomId, RoomGiftInfo gift, SimpleUserInfo currentUser, SimpleUserInfo toUser) {
        // messageType 3 plus a non-null gift is what makes isGiftMsg return true for this message.
        RoomCustomerMessage customerMessage = new RoomCustomerMessage();
        customerMessage.fromUserId = UserInfoConfig.getInstance().id; //消息发送者是当前用户
        customerMessage.toGroupId = roomId;
        customerMessage.content = "";
        RoomCustomExtra customExtra = new RoomCustomExtra();
        RoomMessageInfo messageInfo = new RoomMessageInfo();
        messageInfo.messageType = 3;//送礼资源
        customExtra.user = currentUser;
        customExtra.msgInfo = messageInfo;
        customExtra.gift = gift;
        customExtra.toUser = toUser;
        customerMessage.extra = customExtra;
        return customerMessage;
    }

    /**
     * Uses messageType 1, the same value as text and images, so isRedPackageMsg tells it apart
     * only by redPackage being non-null.
     */
    public static RoomCustomerMessage obtainRedPackageMsg(String roomId, SimpleUserInfo currentUser, RedPackageInfo redPackageInfo) {
        RoomCustomerMessage customerMessage = new RoomCustomerMessage();
        customerMessage.fromUserId = UserInfoConfig.getInstance().id; //消息发送者是当前用户
        customerMessage.toGroupId = roomId;
        customerMessage.content = "";
        RoomCustomExtra customExtra = new RoomCustomExtra();
        RoomMessageInfo messageInfo = new RoomMessageInfo();
        messageInfo.messageType = 1;//用红包类型
        messageInfo.content = "";
        customExtra.user = currentUser;
        customExtra.msgInfo = messageInfo;
        customExtra.redPackage = redPackageInfo;
        customerMessage.extra = customExtra;
        return customerMessage;
    }

    //发图片或表情消息 content为空时为图片消息，不为空时为表情消息
    public static RoomCustomerMessage obtainTimImageMsg(String imageUri,
                                                        String content,
                                                        SimpleRoomData simpleRoomData) {
        // Unlike the other factories, this one leaves fromUserId, toGroupId and the top-level
        // content null, and it sets no isOwner on the user info.
        RoomCustomerMessage customerMessage = new RoomCustomerMessage();
        //当前使用者的信息
        RoomCustomExtra customExtra = new RoomCustomExtra();
        SimpleUserInfo userInfo = new SimpleUserInfo();
        userInfo.age = UserInfoConfig.getInstance().getAge();
        userInfo.headPic = UserInfoConfig.getInstance().headPic;
        userInfo.nickname = UserInfoConfig.getInstance().nickname;
        userInfo.sex = UserInfoConfig.getInstance().sex;

        userInfo.uid = UserInfoConfig.getInstance().id;//消息发送者是当前用户

        userInfo.identity = RoomManager.getInstance().getIdentity();
        userInfo.familyName = simpleRoomData == null ? "" : simpleRoomData.familyName;
        userInfo.vipLevel = RoomManager.getInstance().getVipLevel();
        userInfo.mbId = RoomManager.getInstance().getMbId();
        userInfo.familyFrame = RoomManager.getInstance().getFamilyFrame();
        userInfo.familyMedal = RoomManager.getInstance().getFamilyMedal();
        // 专场贵族气泡
        if (simpleRoomData != null) {
            userInfo.titleEffect = simpleRoomData.titleEffect;
        }
        RoomMessageInfo messageInfo = new RoomMessageInfo();
        messageInfo.messageType = 1;//图片类型
        messageInfo.imageUri = imageUri;
        messageInfo.content = content;
        // A null or empty content gives "ImgMsg", while content such as "smile" gives "EmoMsg";
        // both values count as images for the private isImageMsg check.
        messageInfo.contentType = TextUtils.isEmpty(content) ? "ImgMsg" : "EmoMsg";
        customExtra.user = userInfo;
        customExtra.msgInfo = messageInfo;
        customerMessage.extra = customExtra;

        return customerMessage;
    }

    // 游戏动画消息
    public static RoomCustomerMessage obtainRoomGameGifMsg(String roomId,
                                                           RoomMessageInfo messageInfo,
                                                           RoomAnimation animation,
                                                           SimpleRoomData simpleRoomData) {
        // The caller's messageInfo is stored as given, so its messageType decides which of the
        // is... checks later match.
        RoomCustomerMessage customerMessage = new RoomCustomerMessage();
        customerMessage.fromUserId = UserInfoConfig.getInstance().id; //消息发送者是当前用户
        customerMessage.toGroupId = roomId;
        customerMessage.content = "";
        RoomCustomExtra customExtra = new RoomCustomExtra();
        //当前使用者的信息
        SimpleUserInfo userInfo = new SimpleUserInfo();
        userInfo.age = UserInfoConfig.getInstance().getAge();
        userInfo.headPic = UserInfoConfig.getInstance().headPic;
        userInfo.nickname = UserInfoConfig.getInstance().nickname;
        userInfo.sex = UserInfoConfig.getInstance().sex;

        userInfo.uid = UserInfoConfig.getInstance().id;//消息发送者是当前用户

        userInfo.identity = RoomManager.getInstance().getIdentity();
        userInfo.familyName = simpleRoomData == null ? "" : simpleRoomData.familyName;
        userInfo.vipLevel = RoomManager.getInstance().getVipLevel();
        userInfo.mbId = RoomManager.getInstance().getMbId();
        userInfo.familyFrame = RoomManager.getInstance().getFamilyFrame();
        userInfo.familyMedal = RoomManager.getInstance().getFamilyMedal();
        // 专场贵族气泡
        if (simpleRoomData != null) {
            userInfo.titleEffect = simpleRoomData.titleEffect;
        }

        customExtra.user = userInfo;
        // Here the animation travels in extra only through JSON, because RoomCustomExtra does not
        // parcel it.
        customExtra.msgInfo = messageInfo;
        customExtra.animation = animation;
        customerMessage.extra = customExtra;

        return customerMessage;
    }

    /**
     * Returns the stored payload itself, not a copy, and it may be null.
     */
    public RoomCustomExtra getExtra() {
        return extra;
    }

    public String getContent() {
        return content;
    }

    /**
     * 获取会话展示内容
     */
    public CharSequence getConversationShow(String atUids, String uid) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(atUids) && RoomManager.getInstance().isMentionedMe(atUids)) {
            SpannableString spannableString = new SpannableString("[有人@我]");
            // INCLUSIVE_EXCLUSIVE keeps the colour from spreading to text appended after the tag.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FA5644")), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
        }
        if (TextUtils.equals(UserInfoConfig.getInstance().id, uid)) {
            // Gift is checked first, so a gift message whose contentType is also an image type
            // still shows as a gift.
            if (isGiftMsg()) {
                builder.append("送出[" + getGiftName() + "]");
            } else if (RoomCustomerMessage.this.isImageMsg()) {
                builder.append("[图片]");
            } else if (isRedPackageMsg()) {
                // Safe to dereference because isRedPackageMsg has just confirmed extra and
                // redPackage are non-null; the own-message case takes the name from UserInfoConfig
                // rather than from extra.user.
                builder.append(UserInfoConfig.getInstance().nickname + "派发了[" + extra.redPackage.coin + "金币红包]");
            } else {
                // The text falls back to an empty string when extra or msgInfo is missing.
                builder.append(extra == null || extra.msgInfo == null ? "" : extra.msgInfo.getFormattedContent());
            }
        } else {
            String nickname = getNickname();
            if (isGiftMsg()) {
                String content = nickname + "：送出[" + getGiftName() + "]";
                builder.append(content);
            } else if (RoomCustomerMessage.this.isImageMsg()) {
                builder.append(nickname + "：[图片]");
            } else if (isRedPackageMsg()) {
                // Unlike the gift, image and text branches, no "：" separator follows the nickname
                // here.
                builder.append(nickname + "派发了[" + extra.redPackage.coin + "金币红包]");
            } else {
                builder.append(nickname + "：").append(extra == null || extra.msgInfo == null ? "" : extra.msgInfo.getFormattedContent());
            }
        }
        return builder;
    }

    /**
     * Returns an empty string instead of null at any missing level, so preview text never contains
     * "null".
     */
    private String getNickname() {
        if (extra != null && extra.user != null && extra.user.nickname != null) {
            return extra.user.nickname;
        } else {
            return "";
        }
    }

    /**
     * Matches on contentType only, so an emoji message with no imageUri counts here but not in
     * isImgMsg, which checks messageType 1 and a non-empty imageUri.
     */
    private boolean isImageMsg() {
        return extra != null
                && extra.msgInfo != null
                && ("ImgMsg".equals(extra.msgInfo.contentType) || "EmoMsg".equals(extra.msgInfo.contentType));
    }

    /**
     * 获取礼物的名字
     */
    public String getGiftName() {
        // Can still return null when the gift exists but its name is null.
        if (extra == null || extra.gift == null) return "";
        return extra.gift.name;
    }

    /**
     * 是否是礼物消息
     */
    public boolean isGiftMsg() {
        // Needs both messageType 3 and a gift object; a type-3 message without a gift is not
        // treated as a gift.
        return extra != null && extra.msgInfo != null
                && extra.msgInfo.messageType == 3 && extra.gift != null;
    }

    /**
     * 是否是图片消息
     */
    public boolean isImgMsg() {
        // Requires messageType 1 and a non-empty imageUri, which also separates images from red
        // packets and text that share type 1.
        return extra != null
                && extra.msgInfo != null && extra.msgInfo.messageType == 1
                && extra.msgInfo.imageUri != null && !extra.msgInfo.imageUri.isEmpty();
    }

    /**
     * 是否是红包消息
     */
    public boolean isRedPackageMsg() {
        // A type-1 message with a red packet counts here even if it also has an imageUri, so both
        // this and isImgMsg can be true at once.
        return extra != null
                && extra.msgInfo != null && extra.msgInfo.messageType == 1
                && extra.redPackage != null;
    }

    public boolean isVROpenInviteMsg() {
        // Only messageType 6 is checked; no other field is required.
        return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == 6;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay extra, content, fromUserId, toGroupId to match the parcel constructor
        // and the subclasses that delegate to it.
        dest.writeParcelable(extra, flags);
        dest.writeString(content);
        dest.writeString(fromUserId);
        dest.writeString(toGroupId);
    }
}
