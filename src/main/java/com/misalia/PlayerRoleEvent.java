package com.misalia;

/**
 * Host command for the game view: the player's role (1 or 2; 0 for any other).
 */
public final class PlayerRoleEvent {
    public final int role;

    public PlayerRoleEvent(int role) {
        this.role = role;
    }
}
