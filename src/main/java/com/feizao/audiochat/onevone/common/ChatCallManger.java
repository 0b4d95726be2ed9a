package com.feizao.audiochat.onevone.common;

/**
 * The one-to-one call state: whether a call is in progress (the call screens, outside this tree,
 * set it).
 */
public class ChatCallManger {
    private static final ChatCallManger instance = new ChatCallManger();
    private boolean inCall;
    private boolean audioCall;

    public static ChatCallManger getInstance() {
        return instance;
    }

    public boolean isInCall() {
        return inCall;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    /** Whether the call in progress is a voice call (else video). */
    public boolean isAudioCall() {
        return audioCall;
    }

    public void setAudioCall(boolean audioCall) {
        this.audioCall = audioCall;
    }
}
