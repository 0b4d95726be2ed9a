package com.misalia;

/**
 * Host command for the game view (play game).
 */
public final class PlayGameEvent {
}
