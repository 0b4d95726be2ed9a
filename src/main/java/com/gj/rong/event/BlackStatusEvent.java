package com.gj.rong.event;

/**
 * The user blocked (true) or unblocked (false) someone.
 */
public class BlackStatusEvent {
    private final boolean black;

    public BlackStatusEvent(boolean black) {
        this.black = black;
    }

    public boolean isBlack() {
        return black;
    }
}
