package com.zenlemex.chatapp.live.model;

/**
 * The room a slide up or down lands on. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class SlideRoomResult {
}
