package com.zenlemex.chatapp.live.model;

/**
 * Whether a room's anchor is live now. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class PlayingState {
}
