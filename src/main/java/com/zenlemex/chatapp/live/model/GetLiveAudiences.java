package com.zenlemex.chatapp.live.model;

/**
 * A room's online audience. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class GetLiveAudiences {
}
