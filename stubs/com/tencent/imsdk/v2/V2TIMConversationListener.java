package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Stand-in for Tencent IM v2's V2TIMConversationListener (see ImCloud): told, on the main thread,
 * of the logged-in user's conversations that appeared or changed (last message, unread count).
 */
public abstract class V2TIMConversationListener {
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
