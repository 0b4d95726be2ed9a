package com.lormedex.feizao.event;

/**
 * Tells the lists that show the user's chats and balance that they changed (a message was sent).
 */
public class RefreshEvent {
}
