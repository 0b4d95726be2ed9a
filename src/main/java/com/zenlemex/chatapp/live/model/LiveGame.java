package com.zenlemex.chatapp.live.model;

/**
 * A game the live room menu lists. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class LiveGame {
}
