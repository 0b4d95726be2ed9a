package com.zenlemex.chatapp.live.model;

/**
 * A user in a room. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class RoomUser {
}
