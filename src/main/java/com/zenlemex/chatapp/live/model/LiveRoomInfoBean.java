package com.zenlemex.chatapp.live.model;

/**
 * A live room's info. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class LiveRoomInfoBean {
}
