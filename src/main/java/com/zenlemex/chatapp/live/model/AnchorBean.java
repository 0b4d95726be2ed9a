package com.zenlemex.chatapp.live.model;

/**
 * An anchor in the anchor list. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class AnchorBean {
}
