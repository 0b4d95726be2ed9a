package com.zenlemex.chatapp.record.model;

/**
 * The voice-recording screen's audio list, as the voice contract hands it to its presenter. The
 * recording screen is outside this tree, so nothing fills it here.
 */
public class AudioUrlsBean {
}
