package com.lormedex.feizao.event;

/**
 * The push connection came up or went down.
 */
public class ConnectionStateEvent {
    public final boolean connected;

    public ConnectionStateEvent(boolean connected) {
        this.connected = connected;
    }
}
