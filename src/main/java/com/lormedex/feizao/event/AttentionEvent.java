package com.lormedex.feizao.event;

/**
 * The user followed (attention true) or unfollowed a user.
 */
public class AttentionEvent {
    public final boolean attention;
    public final String uid;

    public AttentionEvent(boolean attention, String uid) {
        this.attention = attention;
        this.uid = uid;
    }
}
