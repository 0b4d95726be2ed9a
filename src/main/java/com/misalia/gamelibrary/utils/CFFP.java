/*
 * A null-or-empty string test; a string of spaces counts as nonempty.
 */
package com.misalia.gamelibrary.utils;

/**
 * String checks.
 */
public final class CFFP {
    private CFFP() {
    }

    public static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
