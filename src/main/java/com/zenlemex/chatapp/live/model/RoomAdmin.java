package com.zenlemex.chatapp.live.model;

/**
 * One of a room's admins. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class RoomAdmin {
}
