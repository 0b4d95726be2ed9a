/*
 * Throws ClassCastException for any non-null argument; null returns normally.
 */
package com.misalia;

public abstract class CastChecks {
    public static void ensureNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }
}
