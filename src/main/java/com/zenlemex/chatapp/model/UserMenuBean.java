package com.zenlemex.chatapp.model;

/**
 * One item of the "me" page's menu grid: its type (the page's MENU_ITEM_* id), icon and title.
 */
public class UserMenuBean {
    private final int type;
    public final int icon;
    public final String title;

    public UserMenuBean(int type, int icon, String title) {
        this.type = type;
        this.icon = icon;
        this.title = title;
    }

    public int getType() {
        return type;
    }
}
