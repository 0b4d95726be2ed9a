package com.zenlemex.chatapp.event;

/**
 * Asks the home tab to offer recommended users (female users).
 */
public class ShowHeartIfNeedEvent {
}
