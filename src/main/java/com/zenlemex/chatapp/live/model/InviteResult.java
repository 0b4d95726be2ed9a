package com.zenlemex.chatapp.live.model;

/**
 * The answer to an invite into a private room. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class InviteResult {
}
