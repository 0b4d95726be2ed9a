package com.feizao.audiochat.onevone.common;

/**
 * The one-to-one call state: whether a call is in progress (the call screens, outside this tree,
 * set it).
 */
public class ChatCallManger {
    private static final ChatCallManger instance = new ChatCallManger();
    private boolean inCall;

    public static ChatCallManger getInstance() {
        return instance;
    }

    public boolean isInCall() {
        return inCall;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }
}
