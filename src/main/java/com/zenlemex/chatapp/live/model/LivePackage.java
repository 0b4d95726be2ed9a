package com.zenlemex.chatapp.live.model;

/**
 * The user's package (backpack) in a room. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class LivePackage {
}
