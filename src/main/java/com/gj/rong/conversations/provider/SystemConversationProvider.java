package com.gj.rong.conversations.provider;

/** The system notices' conversation: the IM account the backend sends system notices from. */
public class SystemConversationProvider {
    public static final String USER_ID = "administrator";

    public static String conversationUserId() {
        return USER_ID;
    }
}
