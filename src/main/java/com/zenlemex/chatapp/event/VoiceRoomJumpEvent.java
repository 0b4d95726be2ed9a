package com.zenlemex.chatapp.event;

/**
 * Asks the main screen to enter the voice room a user is in (by the room's log id).
 */
public class VoiceRoomJumpEvent {
    private final String vrLogId;

    public VoiceRoomJumpEvent(String vrLogId) {
        this.vrLogId = vrLogId;
    }

    public String getVrLogId() {
        return vrLogId;
    }
}
