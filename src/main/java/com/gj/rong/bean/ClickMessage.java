/*
 * Carries the target of a tap on a chat message: a jump type string plus whichever of its public
 * fields that type needs. Constructors and the of* factories each fill a different subset, and
 * fromJumpInfo maps a parsed MessageJumpInfo onto them by its jumpKey. The same field can carry
 * different data per type: uid holds a room id for goVocalRoom2 and a family id for the family
 * keys. Fields that are not set keep Java defaults: null, false or 0.
 */
package com.gj.rong.bean;

import com.gj.basemodule.common.OperationHelper;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.google.gson.annotations.SerializedName;

public class ClickMessage {

    /**
     * Set from the data argument of the four-argument boolean constructor; for familyInvite it
     * holds the invite id, and for goVocalRoom2 it holds the jump info's url.
     */
    public String url;

    public String imgMessageUrl;

    public String uid;

    public String familyId;
    public String referenceId;

    public boolean isPrivate;

    public String jumpType;

    public String reportId;

    public String nickname;

    public String extraUrl;

    public GiftMsgInfo giftInfo;

    /**
     * Either 1 or 0; fromJumpInfo sets 1 only when the jump info's value is the string "1".
     */
    public int needRandomRoom;

    /**
     * Only ofCommentMomentDetail sets these; everywhere else they stay 0.
     */
    public long momentId;
    public long commentId;

    /**
     * Starts at 0 and is copied from the jump info only on the goVocalRoom2 path; the serialized
     * name matches the field name.
     */
    @SerializedName("jumpInsert")
    public int jumpInsert = 0;

    public ClickMessage(@ParamMarker String jumpType) {
        this.jumpType = jumpType;
    }

    public ClickMessage(String jumpType, String uid, String nickname, String extraUrl) {
        this.uid = uid;
        this.jumpType = jumpType;
        this.nickname = nickname;
        this.extraUrl = extraUrl;
    }

    public static ClickMessage ofUserReport(String uid, String nickname, String reportId) {
        ClickMessage message = new ClickMessage("userReportDetail");
        message.uid = uid;
        message.nickname = nickname;
        message.reportId = reportId;
        return message;
    }

    public static ClickMessage ofMomentDetail(String uid, String nickname) {
        ClickMessage message = new ClickMessage("moment_detail");
        message.uid = uid;
        message.nickname = nickname;
        return message;
    }

    public static ClickMessage ofCommentMomentDetail(long momentId, long commentId, String nickname) {
        ClickMessage message = new ClickMessage("comment_moment_detail");
        message.momentId = momentId;
        message.commentId = commentId;
        message.nickname = nickname;
        return message;
    }

    public ClickMessage(@ParamMarker String jumpType, String data, String uid, boolean isPrivate) {
        this.jumpType = jumpType;
        this.url = data;
        this.uid = uid;
        this.isPrivate = isPrivate;
    }

    /**
     * Stores roomId in uid, not in a field of its own.
     */
    public ClickMessage(String jumpType, String roomId, int needRandomRoom, GiftMsgInfo gift) {
        this.uid = roomId;
        this.needRandomRoom = needRandomRoom;
        this.jumpType = jumpType;
        this.giftInfo = gift;
    }

    @Override
    public String toString() {
        // Lists only five fields; ids, gift and report data are left out.
        return "ClickMessage{" +
                "url='" + url + '\'' +
                ", uid='" + uid + '\'' +
                ", isPrivate=" + isPrivate +
                ", jumpType='" + jumpType + '\'' +
                ", imgMessageUrl='" + imgMessageUrl + '\'' +
                '}';
    }

    /**
     * Maps a MessageJumpInfo to a ClickMessage by jumpKey. Unlisted keys fall through to a message
     * holding only the jump type. A null jumpKey matches no key and falls through the same way.
     */
    public static ClickMessage fromJumpInfo(MessageJumpInfo info) {
        ClickMessage message;
        if ("user".equals(info.jumpKey)) {
            message = new ClickMessage("user", null, info.uid, false);
        } else if ("goVocalRoom2".equals(info.jumpKey)) {
            // Reports event key VR_13 before building, so each mapping of this key emits it once.
            OperationHelper.build().onEvent("VR_13");
            // info.roomId goes into uid, needRandomRoom ("1"/"0" in the JSON) into its int field,
            // and info.url into url.
            message = new ClickMessage("goVocalRoom2", info.roomId, "1".equals(info.needRandomRoom) ? 1 : 0, (GiftMsgInfo) null);
            message.url = info.url;
            message.jumpInsert = info.jumpInsert;
        } else if ("goVocalRoomList".equals(info.jumpKey)) {
            message = new ClickMessage("goVocalRoomList");
        } else if ("family".equals(info.jumpKey)) {
            message = new ClickMessage("family", null, info.fid, false);
        } else if ("familyRoom".equals(info.jumpKey)) {
            message = new ClickMessage("familyRoom", null, info.fid, false);
        } else if ("truePersonAuth".equals(info.jumpKey)) {
            message = new ClickMessage("truePersonAuth", null, null, false);
        } else if ("videoDating".equals(info.jumpKey)) {
            message = new ClickMessage("videoDating", null, null, false);
        } else if ("familyAnn".equals(info.jumpKey)) {
            message = new ClickMessage("familyAnn", null, info.fid, false);
        } else if ("familyInvite".equals(info.jumpKey)) {
            // inviteId goes into url, the inviter's uid into uid and the family id into familyId.
            message = new ClickMessage("familyInvite", info.inviteId, info.uid, false);
            message.familyId = info.fid;
        } else if ("videoDatingList".equals(info.jumpKey)) {
            message = new ClickMessage("videoDatingList", null, null, false);
        } else if ("loveStoryEdit".equals(info.jumpKey)) {
            message = new ClickMessage("loveStoryEdit", null, null, false);
        } else if ("userReportDetail".equals(info.jumpKey)) {
            message = ClickMessage.ofUserReport(info.uid, info.nickname, info.mReportId);
        } else if ("fillData".equals(info.jumpKey)) {
            message = new ClickMessage("fillData");
        } else if ("publishMoment".equals(info.jumpKey)) {
            message = new ClickMessage("publishMoment");
        } else if ("userProfileEdit".equals(info.jumpKey)) {
            message = new ClickMessage("userProfileEdit");
        } else {
            // Example: jumpKey "xyz" yields a message with jumpType "xyz" and every other field at
            // its default.
            message = new ClickMessage(info.jumpKey);
        }
        return message;
    }

    public @interface ParamMarker {

    }
}
