package com.feizao.audiochat.onevone.common;

/**
 * The one-to-one call state. The call screens are outside this tree, so no call is ever in progress here.
 */
public class ChatCallManager {
    private static final ChatCallManager instance = new ChatCallManager();
    private boolean calling;

    public static ChatCallManager getInstance() {
        return instance;
    }

    public boolean isCalling() {
        return calling;
    }
}
