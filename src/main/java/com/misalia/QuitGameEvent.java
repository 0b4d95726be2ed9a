package com.misalia;

/**
 * Host command for the game view (quit game).
 */
public final class QuitGameEvent {
}
