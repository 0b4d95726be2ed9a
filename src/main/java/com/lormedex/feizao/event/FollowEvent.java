package com.lormedex.feizao.event;

/**
 * The user followed (true) or unfollowed a user from a chat.
 */
public class FollowEvent {
    private final boolean followed;
    private final String userId;

    public FollowEvent(boolean followed, String userId) {
        this.followed = followed;
        this.userId = userId;
    }

    public boolean isFollowed() {
        return followed;
    }

    public String getUserId() {
        return userId;
    }
}
