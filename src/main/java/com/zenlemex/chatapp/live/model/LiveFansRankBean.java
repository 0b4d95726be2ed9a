package com.zenlemex.chatapp.live.model;

/**
 * A page of a room's contribution rank. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class LiveFansRankBean {
}
