package com.feizao.audiochat.onevone.event;

/**
 * Asks an open family chat room to close its voice mode (a voice room is being opened).
 */
public class CloseVoiceModeEvent {
}
