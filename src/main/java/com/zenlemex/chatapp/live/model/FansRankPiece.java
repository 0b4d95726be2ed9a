package com.zenlemex.chatapp.live.model;

/**
 * One row of a room's contribution rank. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class FansRankPiece {
}
