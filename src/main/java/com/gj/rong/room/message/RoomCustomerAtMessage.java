/*
 * Room message type for mentions, registered under its own type string but storing exactly the
 * parent's fields. obtain builds an outgoing text message from the signed-in user's profile in
 * UserInfoConfig and from room state in RoomManager, then wraps both in a RoomCustomExtra.
 * Parcelling is done entirely by the parent, and this class's CREATOR makes unparcelled objects
 * come back as this subtype.
 */
package com.gj.rong.room.message;

import android.os.Parcel;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.rongTim.CustomMessageType;
import com.gj.rong.room.RoomManager;
import com.gj.rong.room.model.SimpleRoomData;

@CustomMessageType(value = "MF:ChatMentionMsg", flag = 3)
public class RoomCustomerAtMessage extends RoomCustomerMessage {
    public static final Creator<RoomCustomerAtMessage> CREATOR = new Creator<RoomCustomerAtMessage>() {
        @Override
        public RoomCustomerAtMessage createFromParcel(Parcel source) {
            return new RoomCustomerAtMessage(source);
        }

        @Override
        public RoomCustomerAtMessage[] newArray(int size) {
            return new RoomCustomerAtMessage[size];
        }
    };

    public RoomCustomerAtMessage() {
    }

    /**
     * Delegates to the parent, so the parcel layout is the same as RoomCustomerMessage's.
     */
    protected RoomCustomerAtMessage(Parcel source) {
        super(source);
    }

    /**
     * Builds the message in the sender's own data: the top-level fields hold the sender id, room
     * id and raw text, while extra holds a SimpleUserInfo snapshot and a RoomMessageInfo with the
     * same text.
     */
    public static RoomCustomerAtMessage obtain(String str, boolean isVIP, String roomId, SimpleRoomData simpleRoomData) {
        RoomCustomerAtMessage obj = new RoomCustomerAtMessage();
        obj.fromUserId = UserInfoConfig.getInstance().id;
        obj.toGroupId = roomId;
        obj.content = str;


        RoomCustomExtra extra = new RoomCustomExtra();
        SimpleUserInfo userInfo = new SimpleUserInfo();
        userInfo.age = UserInfoConfig.getInstance().getAge();
        userInfo.headPic = UserInfoConfig.getInstance().headPic;
        userInfo.nickname = UserInfoConfig.getInstance().nickname;
        userInfo.sex = UserInfoConfig.getInstance().sex;
        userInfo.uid = UserInfoConfig.getInstance().id;
        // Owner status is looked up for this roomId; identity, vipLevel, mbId and the family
        // fields come from RoomManager's current state without a room argument.
        userInfo.isOwner = RoomManager.getInstance().isOwner(roomId);
        userInfo.identity = RoomManager.getInstance().getIdentity();
        // With a null simpleRoomData the family name becomes an empty string and titleEffect is
        // left unset.
        userInfo.familyName = simpleRoomData == null ? "" : simpleRoomData.familyName;
        userInfo.vipLevel = RoomManager.getInstance().getVipLevel();
        userInfo.mbId = RoomManager.getInstance().getMbId();
        userInfo.familyFrame = RoomManager.getInstance().getFamilyFrame();
        userInfo.familyMedal = RoomManager.getInstance().getFamilyMedal();
        // 专场贵族气泡
        if (simpleRoomData != null) {
            userInfo.titleEffect = simpleRoomData.titleEffect;
        }

        RoomMessageInfo roomMessageInfo = new RoomMessageInfo();
        roomMessageInfo.content = str;
        // Marked as plain text, so the private image check on the parent does not match this
        // message.
        roomMessageInfo.contentType = "TxtMsg";
        // For example, isVIP true gives messageType 2 and false gives 1.
        roomMessageInfo.messageType = isVIP ? 2 : 1;

        extra.user = userInfo;
        extra.msgInfo = roomMessageInfo;
        // Without this the message has no sender info and getConversationShow would fall back to
        // an empty nickname.
        obj.extra = extra;
        return obj;
    }
}
