package com.gj.basemodule.websocket;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.SocketMessageManager;

/**
 * Receives the messages the push server sends and hands them to their channel's listeners.
 */
public class WebSocketClient {

    public void handleMessage(String message) {
        Logger.info("WebSocketClient", "push message: " + message);
        SocketMessageManager.getInstance().dispatch(message);
    }
}
