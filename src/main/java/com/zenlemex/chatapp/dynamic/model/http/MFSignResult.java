package com.zenlemex.chatapp.dynamic.model.http;

/**
 * A video upload signature from the server, and the code to send back with the saved video.
 */
public class MFSignResult {
    public String sign;
    public String code;
}
