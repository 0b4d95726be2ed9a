package com.zenlemex.chatapp.event;

/**
 * Posted when a user's name is tapped in a broadcast line: the screen showing it opens that user.
 */
public class UserClickEvent {
    public final String uid;

    public UserClickEvent(String uid) {
        this.uid = uid;
    }
}
