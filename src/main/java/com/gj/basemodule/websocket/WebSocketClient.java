package com.gj.basemodule.websocket;

import tv.zenlemex.core.log.Logger;

/**
 * Receives the messages the push server sends.
 */
public class WebSocketClient {

    public void handleMessage(String message) {
        Logger.info("WebSocketClient", "push message: " + message);
    }
}
