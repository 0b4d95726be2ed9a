/*
 * General custom chat message holding text or a URL in content, an optional CustomExtra for gift,
 * message and reply data, an optional sender MsgUserInfo, and an int type. Static factories build
 * each variant (text or image, live, recruit RP, voice, gift with extra), and each fills
 * CustomExtra differently. Parcel read and write follow the order extra, content, user, type. Two
 * checks read the extra to classify a message.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.model.SendRecruitRPBean;
import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.rongTim.MessageContent;

import java.util.List;

/**
 * 自定义消息
 */
@CustomMessageType(value = "GJ:TxtCustom", flag = 3)
public class CustomerMessage extends MessageContent {

    /**
     * The type codes are negative. type keeps its default 0 when a factory does not set it, as in
     * obtainRecruitRPMessage, obtainVoice and obtainWithExtra.
     */
    public static final int CUSTOM_TYPE_TEXT = -1;
    public static final int CUSTOM_TYPE_IMAGE = -2;
    public static final int CUSTOM_TYPE_LIVE = -3;

    public int type;

    @Nullable
    private CustomExtra extra;
    private String      content;
    @Nullable
    private MsgUserInfo user;

    public CustomerMessage() {
    }

    public CustomerMessage(String content) {
        this.content = content;
    }

    /**
     * Read order is extra, content, user, type. It must match writeToParcel.
     */
    protected CustomerMessage(Parcel in) {
        this.extra = in.readParcelable(CustomExtra.class.getClassLoader());
        this.content = in.readString();
        this.user = in.readParcelable(MsgUserInfo.class.getClassLoader());
        this.type = in.readInt();
    }

    @Nullable
    public CustomExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomExtra extra) {
        this.extra = extra;
    }

    @Nullable
    public MsgUserInfo getUser() {
        return user;
    }

    public void setUser(MsgUserInfo user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public static CustomerMessage obtain(String content) {
        return new CustomerMessage(content);
    }

    public static CustomerMessage obtainTextOrImgMessage(boolean isText, String text, String imgUrl) {
        // content holds imgUrl even for text messages. The text itself travels inside
        // GiftMsgInfo.of(text), and type tells readers which of the two applies.
        CustomerMessage message = new CustomerMessage(imgUrl);
        message.type = isText ? CustomerMessage.CUSTOM_TYPE_TEXT : CustomerMessage.CUSTOM_TYPE_IMAGE;
        message.setExtra(CustomExtra.of(null, GiftMsgInfo.of(text), null));
        return message;
    }

    public static CustomerMessage obtainLiveMessage(String content, int vipLevel, int mbId, String reportId, String tourist) {
        // Live messages carry vipLevel, mbId, the report id and the tourist uid inside the extra.
        // No user is attached, so getUser() returns null.
        CustomerMessage message = new CustomerMessage(content);
        message.type = CustomerMessage.CUSTOM_TYPE_LIVE;
        CustomExtra extra = new CustomExtra();
        GiftMsgInfo giftMsgInfo = new GiftMsgInfo(false);
        giftMsgInfo.vipLevel = vipLevel;
        giftMsgInfo.mbId = mbId;
        extra.msgInfo = giftMsgInfo;
        extra.mReportId = reportId;
        extra.uid = tourist;
        message.setExtra(extra);
        return message;
    }

    public static CustomerMessage obtainRecruitRPMessage(SendRecruitRPBean data) {
        CustomerMessage customerMessage = new CustomerMessage(data.getContent());
        CustomExtra extra = new CustomExtra();
        GiftMsgInfo giftMsgInfo = new GiftMsgInfo(true);
        // 24 is the value isRecruitRPMsg checks for; both must stay equal or these messages are no
        // longer recognised.
        giftMsgInfo.messageType = 24;
        giftMsgInfo.coin = data.getCoin();
        giftMsgInfo.content = data.getContent();
        giftMsgInfo.redPackageId = data.getRedPackageId();
        extra.msgInfo = giftMsgInfo;
        customerMessage.setExtra(extra);

        // Sender id, name and icon are read from the UserInfoConfig singleton when the message is
        // built.
        MsgUserInfo msgUserInfo = new MsgUserInfo();
        msgUserInfo.id = UserInfoConfig.getInstance().id;
        msgUserInfo.name = UserInfoConfig.getInstance().nickname;
        msgUserInfo.icon = UserInfoConfig.getInstance().headPic;
        customerMessage.setUser(msgUserInfo);
        return customerMessage;
    }

    public static CustomerMessage obtainVoice(String url, Long time, String signature, int vipLevel, int mbId) {
        CustomerMessage message = new CustomerMessage();
        // content is the voice URL. Duration and signature go through GiftMsgInfo.ofVoice, and the
        // level fields are set afterwards.
        message.content = url;
        GiftMsgInfo msgInfo = GiftMsgInfo.ofVoice(url, time, signature);
        msgInfo.vipLevel = vipLevel;
        msgInfo.mbId = mbId;
        message.setExtra(CustomExtra.of(null, msgInfo, null));
        return message;
    }

    public static CustomerMessage obtainWithExtra(GiftInfo giftInfo, GiftMsgInfo msgInfo, @Nullable List<ReplyMsgInfo> replyMsgInfo) {
        CustomerMessage customerMessage = new CustomerMessage();
        // content is an empty string and all payload sits in the extra. With a null reply list,
        // the two-argument CustomExtra.of is used instead of passing null on.
        customerMessage.content = "";
        if (replyMsgInfo != null) {
            customerMessage.setExtra(CustomExtra.of(giftInfo, msgInfo, replyMsgInfo));
        } else {
            customerMessage.setExtra(CustomExtra.of(giftInfo, msgInfo));
        }

        return customerMessage;
    }


    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order, so a new field must be added at the
        // same position in both.
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.type);
    }

    public boolean isVideoCallMsg() {
        // Returns false when extra is null; otherwise returns the extra's videoMatch flag.
        return extra != null && extra.videoMatch;
    }

    public boolean isRecruitRPMsg() {
        // The null checks on extra and msgInfo let this run on any message; only a msgInfo
        // messageType of 24 returns true.
        return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == 24;
    }

    public static final Parcelable.Creator<CustomerMessage> CREATOR = new Parcelable.Creator<CustomerMessage>() {
        @Override
        public CustomerMessage createFromParcel(Parcel source) {
            return new CustomerMessage(source);
        }

        @Override
        public CustomerMessage[] newArray(int size) {
            return new CustomerMessage[size];
        }
    };

    @Override
    public String toString() {
        return "CustomerMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                ", user=" + user +
                '}';
    }
}
