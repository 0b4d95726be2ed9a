package com.zenlemex.chatapp.event;

/**
 * Asks the home tab to start video speed dating.
 */
public class OnJump2VideoSpeedDating {
}
