package com.misalia;

/**
 * Host command for the game view (reload game).
 */
public final class ReloadGameEvent {
}
