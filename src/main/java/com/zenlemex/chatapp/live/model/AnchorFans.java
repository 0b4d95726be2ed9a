package com.zenlemex.chatapp.live.model;

/**
 * The anchor's fan count answer. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class AnchorFans {
}
