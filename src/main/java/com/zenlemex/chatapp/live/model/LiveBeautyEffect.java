package com.zenlemex.chatapp.live.model;

/**
 * A beauty effect the live screen offers. Parsed from the server's JSON; nothing in this tree reads its fields yet.
 */
public class LiveBeautyEffect {
}
