package com.zenlemex.chatapp.model.response;

/**
 * The user's auto-greetings of one type.
 */
public class AutoPickupVoiceAndTextResponse {

    /**
     * One auto-greeting: its text and its review status (0 under review, 1 passed).
     */
    public static class AutoPickupVoiceAndTextData {
        public String content;
        public int status;
    }
}
