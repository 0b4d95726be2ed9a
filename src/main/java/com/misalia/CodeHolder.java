/*
 * Holds one int code, fixed at construction and never changed afterward.
 */
package com.misalia;

public final class CodeHolder
{
    public final int value;

    public CodeHolder(int code) {
        this.value = code;
    }
}
