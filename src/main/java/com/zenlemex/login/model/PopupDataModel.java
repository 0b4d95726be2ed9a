package com.zenlemex.login.model;

/**
 * A popup the server configures for the home screen: its id, how often it may show (1 once a day,
 * 2 once, 3 once a session, else always), its picture and where a tap leads.
 */
public class PopupDataModel {
    public String popupId;
    public int frequency;
    public String image;
    public String jumpUrl;
    public int jumpType;
}
