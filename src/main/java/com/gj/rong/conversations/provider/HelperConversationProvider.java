package com.gj.rong.conversations.provider;

/** The helper's conversation: the IM account the app's helper (assistant) writes from. */
public class HelperConversationProvider {
    public static final String USER_ID = "helper";

    public static String conversationUserId() {
        return USER_ID;
    }
}
