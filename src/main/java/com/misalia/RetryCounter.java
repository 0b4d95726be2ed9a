/*
 * Holds one mutable int count; the constructor's value replaces the -1 initializer.
 */
package com.misalia;

public final class RetryCounter
{
    public int count = -1;

    public RetryCounter(int count) {
        this.count = count;
    }
}
