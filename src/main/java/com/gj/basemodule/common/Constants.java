package com.gj.basemodule.common;

/**
 * App-wide constants.
 */
public class Constants {
    /** The push server's websocket: host, port, session id, uid. */
    public static final String PUSH_MESSAGE_URL = "ws://%s:%s/push?sid=%s&uid=%s";
}
