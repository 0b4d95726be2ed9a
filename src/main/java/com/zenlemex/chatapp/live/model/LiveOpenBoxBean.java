package com.zenlemex.chatapp.live.model;

/**
 * What opening a treasure box gave. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class LiveOpenBoxBean {
}
