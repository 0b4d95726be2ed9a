package com.zenlemex.chatapp.dynamic.model;

import java.util.List;

/**
 * A user's moment pictures and wealth and charm levels.
 */
public class LevelInfo {
    private List<String> items;
    private int wealthLevel;
    private int charmLevel;

    public List<String> getItems() {
        return items;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    /** Whether there is a wealth or charm level to show. */
    public boolean isValid() {
        return wealthLevel > 0 || charmLevel > 0;
    }
}
