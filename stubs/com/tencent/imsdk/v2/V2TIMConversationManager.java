package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent IM v2's V2TIMConversationManager (see ImCloud): the logged-in user's
 * one-to-one conversations, most recent first, and the listeners told when one appears or
 * changes.
 */
public class V2TIMConversationManager {
    private final V2TIMManager manager;
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager(V2TIMManager manager) {
        this.manager = manager;
    }

    /** A page of count conversations from nextSeq (0 for the first page). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String user = manager.requireLogin(callback);
        if (user == null) {
            return;
        }
        if (nextSeq < 0 || count <= 0) {
            manager.failAny(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "nextSeq or count is invalid");
            return;
        }
        List<String> peers = ImCloud.get().peersOf(user);
        List<V2TIMConversation> page = new ArrayList<>();
        int end = (int) Math.min(peers.size(), nextSeq + count);
        for (int i = (int) nextSeq; i < end; i++) {
            page.add(ImCloud.get().snapshot(user, peers.get(i), null));
        }
        manager.succeed(callback, new V2TIMConversationResult(end, end >= peers.size(), page));
    }

    /** Takes the conversation ("c2c_" and the user id) and its messages out of the logged-in user's list. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String user = manager.requireLogin(callback);
        if (user == null) {
            return;
        }
        if (conversationID == null || !conversationID.startsWith("c2c_") || conversationID.length() == 4) {
            manager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "not a one-to-one conversation: " + conversationID);
            return;
        }
        ImCloud.get().deleteConversation(user, conversationID.substring(4));
        manager.succeed(callback);
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The older form: the listener replaces those set before. */
    public void setConversationListener(V2TIMConversationListener listener) {
        listeners.clear();
        addConversationListener(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners of the user's conversations with these peers, new ones apart. */
    void notifyChanged(String user, List<String> peers) {
        List<V2TIMConversation> created = new ArrayList<>();
        List<V2TIMConversation> changed = new ArrayList<>();
        boolean[] wasNew = new boolean[1];
        for (String peer : peers) {
            V2TIMConversation conversation = ImCloud.get().snapshot(user, peer, wasNew);
            if (conversation != null) {
                (wasNew[0] ? created : changed).add(conversation);
            }
        }
        if (created.isEmpty() && changed.isEmpty()) {
            return;
        }
        manager.post(() -> {
            for (V2TIMConversationListener listener : listeners) {
                if (!created.isEmpty()) {
                    listener.onNewConversation(created);
                }
                if (!changed.isEmpty()) {
                    listener.onConversationChanged(changed);
                }
            }
        });
    }
}
