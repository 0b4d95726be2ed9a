package com.tencent.imsdk.v2;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent IM v2's V2TIMMessageManager (see ImCloud): creates messages, sends them
 * through the in-memory cloud, reads one-to-one history, marks read, revokes, deletes and inserts
 * local messages, and tells the advanced message listeners what reached the logged-in user.
 */
public class V2TIMMessageManager {
    private final V2TIMManager manager;
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(ImCloud.get().newMessageId(), manager.getLoginUser(), new V2TIMTextElem(text), null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        return new V2TIMMessage(ImCloud.get().newMessageId(), manager.getLoginUser(), null,
                new V2TIMCustomElem(data, description, extension), null);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(ImCloud.get().newMessageId(), manager.getLoginUser(), null, null, new V2TIMImageElem(imagePath));
    }

    /**
     * Sends the message to the user (receiver) or the group (groupID); returns its id. A group
     * message needs the sender to have joined the group. Priority, online-only and push info
     * change nothing here.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        String user = manager.requireLogin(callback);
        if (user == null) {
            return null;
        }
        boolean toUser = receiver != null && !receiver.isEmpty();
        boolean toGroup = groupID != null && !groupID.isEmpty();
        if (message == null || message.record != null || toUser == toGroup) {
            manager.failAny(callback, V2TIMManager.ERR_INVALID_PARAMETERS,
                    message == null ? "no message" : message.record != null ? "the message was sent already"
                            : "give either a receiver or a group");
            return message == null ? null : message.getMsgID();
        }
        if (toGroup && !ImCloud.get().isMember(user, groupID)) {
            manager.failAny(callback, V2TIMManager.ERR_NOT_GROUP_MEMBER, "not a member of group " + groupID);
            return message.getMsgID();
        }
        if (toUser) {
            ImCloud.get().sendC2C(message, user, receiver);
        } else {
            ImCloud.get().sendGroup(message, user, groupID);
        }
        if (callback != null) {
            manager.post(() -> callback.onProgress(100));
        }
        manager.succeed(callback, message);
        if (toUser) {
            manager.deliver();
            V2TIMManager.getConversationManager().notifyChanged(user, Collections.singletonList(receiver));
        }
        return message.getMsgID();
    }

    /** The logged-in user's messages with the user, newest first, older than lastMsg if given. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String user = manager.requireLogin(callback);
        if (user == null) {
            return;
        }
        if (userID == null || userID.isEmpty() || count <= 0) {
            manager.failAny(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "userID or count is invalid");
            return;
        }
        manager.succeed(callback, ImCloud.get().history(user, userID, count, lastMsg));
    }

    /** The group's messages, newest first, older than lastMsg if given; only for its members. */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String user = manager.requireLogin(callback);
        if (user == null) {
            return;
        }
        if (groupID == null || groupID.isEmpty() || count <= 0) {
            manager.failAny(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "groupID or count is invalid");
            return;
        }
        if (!ImCloud.get().isMember(user, groupID)) {
            manager.failAny(callback, V2TIMManager.ERR_NOT_GROUP_MEMBER, "not a member of group " + groupID);
            return;
        }
        manager.succeed(callback, ImCloud.get().groupHistory(user, groupID, count, lastMsg));
    }

    /** Marks everything the user sent the logged-in user as read. */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String user = manager.requireLogin(callback);
        if (user == null) {
            return;
        }
        ImCloud.get().markRead(user, userID);
        manager.succeed(callback);
        V2TIMManager.getConversationManager().notifyChanged(user, Collections.singletonList(userID));
    }

    /** Revokes one's own message, within 2 minutes of sending it; every view then shows it revoked. */
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        String user = manager.requireLogin(callback);
        if (user == null) {
            return;
        }
        if (msg == null) {
            manager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no message");
            return;
        }
        String refused = ImCloud.get().revoke(user, msg);
        if (refused != null) {
            manager.fail(callback, V2TIMManager.ERR_MSG_REVOKE_REFUSED, refused);
            return;
        }
        manager.succeed(callback);
        manager.deliver();
        if (msg.getUserID() != null) {
            V2TIMManager.getConversationManager().notifyChanged(user, Collections.singletonList(msg.getUserID()));
        }
    }

    /** Deletes the messages for the logged-in user (the other user keeps theirs). */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        String user = manager.requireLogin(callback);
        if (user == null) {
            return;
        }
        if (messages == null || messages.isEmpty()) {
            manager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no messages");
            return;
        }
        Set<String> peers = ImCloud.get().delete(user, messages);
        manager.succeed(callback);
        V2TIMManager.getConversationManager().notifyChanged(user, new java.util.ArrayList<>(peers));
    }

    /**
     * Puts the message into the logged-in user's conversation with the user, as sent by sender,
     * without sending it: only the logged-in user sees it. Returns its id.
     */
    public String insertC2CMessageToLocalStorage(V2TIMMessage msg, String userID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        String user = manager.requireLogin(callback);
        if (user == null) {
            return null;
        }
        if (msg == null || msg.record != null || userID == null || userID.isEmpty() || sender == null || sender.isEmpty()) {
            manager.failAny(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "message, userID or sender is invalid");
            return msg == null ? null : msg.getMsgID();
        }
        ImCloud.get().insertC2C(msg, user, userID, sender);
        manager.succeed(callback, msg);
        V2TIMManager.getConversationManager().notifyChanged(user, Collections.singletonList(userID));
        return msg.getMsgID();
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    void notifyNewMessage(V2TIMMessage message) {
        manager.post(() -> {
            for (V2TIMAdvancedMsgListener listener : listeners) {
                listener.onRecvNewMessage(message);
            }
        });
    }

    void notifyRevoked(String msgID) {
        manager.post(() -> {
            for (V2TIMAdvancedMsgListener listener : listeners) {
                listener.onRecvMessageRevoked(msgID);
            }
        });
    }
}
