package com.lormedex.feizao.event;

/** Open the VIP buy panel (a web page). */
public class OpenBuyPanelEvent {
    private final String url;

    public OpenBuyPanelEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
