package com.misalia;

/**
 * Host command for the game view (pause game).
 */
public final class PauseGameEvent {
}
