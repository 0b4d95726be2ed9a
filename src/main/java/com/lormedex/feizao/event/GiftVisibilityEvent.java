package com.lormedex.feizao.event;

/** The user's VIP level changed: the gift panel's open-VIP entry shows for level 0 only. */
public class GiftVisibilityEvent {
    private final int level;

    public GiftVisibilityEvent(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
