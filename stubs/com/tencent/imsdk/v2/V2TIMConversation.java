package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM v2's V2TIMConversation (see ImCloud): a snapshot of one of the logged-in
 * user's conversations, taken when it was listed or announced. This stand-in keeps no profiles,
 * so the shown name is the user id and there is no face URL, as the real SDK shows a user who set
 * neither.
 */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final int type;
    private final String userID;
    private final String groupID;
    private final int unreadCount;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(int type, String userID, String groupID, int unreadCount, V2TIMMessage lastMessage) {
        this.type = type;
        this.userID = userID;
        this.groupID = groupID;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** "c2c_" and the user id, or "group_" and the group id. */
    public String getConversationID() {
        return type == V2TIM_C2C ? "c2c_" + userID : "group_" + groupID;
    }

    public String getShowName() {
        return type == V2TIM_C2C ? userID : groupID;
    }

    public String getFaceUrl() {
        return "";
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** The newest message not excluded from being the last one; null when there is none. */
    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    @Override
    public String toString() {
        return "V2TIMConversation{" + getConversationID() + ", unread=" + unreadCount + ", last=" + lastMessage + '}';
    }
}
