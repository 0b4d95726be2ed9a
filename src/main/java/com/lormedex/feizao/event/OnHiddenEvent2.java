package com.lormedex.feizao.event;

/**
 * The main screen's page holding the video lists was hidden or shown again: their clips pause or
 * resume.
 */
public class OnHiddenEvent2 {
    private final boolean hidden;

    public OnHiddenEvent2(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
