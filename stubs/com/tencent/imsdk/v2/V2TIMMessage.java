package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM v2's V2TIMMessage (see ImCloud). A message the app created holds its
 * element until it is sent or inserted; from then on it is one user's view of the message kept in
 * ImCloud: whether it is the user's own (isSelf), whether the user read it, and whether it was
 * revoked are read from there, so a revoke shows on every view. The local custom int belongs to
 * the view, as it does to the device in the real SDK.
 */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_PRIORITY_HIGH = 1;
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    public static final int V2TIM_PRIORITY_LOW = 3;

    private final String msgID;
    private final int elemType;
    private final V2TIMTextElem textElem;
    private final V2TIMCustomElem customElem;
    private final V2TIMImageElem imageElem;
    /** Who created it, while it is not stored yet. */
    private final String creator;
    private boolean excludedFromLastMessage;
    private int localCustomInt;
    /** The stored message this is a view of, and whose view; null until sent or inserted. */
    ImCloud.Record record;
    String viewer;

    V2TIMMessage(String msgID, String creator, V2TIMTextElem text, V2TIMCustomElem custom, V2TIMImageElem image) {
        this.msgID = msgID;
        this.creator = creator;
        this.textElem = text;
        this.customElem = custom;
        this.imageElem = image;
        this.elemType = text != null ? V2TIM_ELEM_TYPE_TEXT : custom != null ? V2TIM_ELEM_TYPE_CUSTOM
                : image != null ? V2TIM_ELEM_TYPE_IMAGE : V2TIM_ELEM_TYPE_NONE;
    }

    /** Another user's view of the stored message. */
    V2TIMMessage(V2TIMMessage content, ImCloud.Record record, String viewer) {
        this(content.msgID, content.creator, content.textElem, content.customElem, content.imageElem);
        this.excludedFromLastMessage = content.excludedFromLastMessage;
        this.record = record;
        this.viewer = viewer;
    }

    public String getMsgID() {
        return msgID;
    }

    /** When the cloud took the message, in seconds; 0 before it is sent. */
    public long getTimestamp() {
        return record == null ? 0 : record.timestamp;
    }

    public String getSender() {
        return record == null ? creator : record.sender;
    }

    /** The other user of a one-to-one message, seen from this view; null for a group message. */
    public String getUserID() {
        return record == null || record.groupID != null ? null : record.peerOf(viewer);
    }

    public String getGroupID() {
        return record == null ? null : record.groupID;
    }

    public int getStatus() {
        if (record == null) {
            return V2TIM_MSG_STATUS_SENDING;
        }
        synchronized (ImCloud.get()) {
            if (record.deletedFor.contains(viewer)) {
                return V2TIM_MSG_STATUS_HAS_DELETED;
            }
            if (record.revoked) {
                return V2TIM_MSG_STATUS_LOCAL_REVOKED;
            }
            return record.localOnlyFor != null ? V2TIM_MSG_STATUS_LOCAL_IMPORTED : V2TIM_MSG_STATUS_SEND_SUCC;
        }
    }

    public boolean isSelf() {
        return getSender() != null && getSender().equals(record == null ? creator : viewer);
    }

    /** Whether the viewer read it; one's own messages count as read. */
    public boolean isRead() {
        if (record == null || isSelf()) {
            return true;
        }
        synchronized (ImCloud.get()) {
            return record.readBy.contains(viewer);
        }
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int localCustomInt) {
        this.localCustomInt = localCustomInt;
    }

    /** Set before sending or inserting: the message then never becomes its conversation's last message. */
    public void setExcludedFromLastMessage(boolean excludedFromLastMessage) {
        this.excludedFromLastMessage = excludedFromLastMessage;
    }

    public boolean isExcludedFromLastMessage() {
        return excludedFromLastMessage;
    }

    @Override
    public String toString() {
        return "V2TIMMessage{msgID='" + msgID + "', sender='" + getSender() + "', userID='" + getUserID()
                + "', groupID='" + getGroupID() + "', elemType=" + elemType + ", status=" + getStatus() + '}';
    }
}
