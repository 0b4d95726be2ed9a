package com.zenlemex.chatapp.live.model;

/**
 * The user's own broadcast card. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class LiveBroadcastCard {
}
