package com.zenlemex.chatapp.live.model;

/**
 * A PK's contribution rank. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class PKRankBean {
}
