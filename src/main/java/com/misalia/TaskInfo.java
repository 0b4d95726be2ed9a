/*
 * Immutable record of a label, a kind, a count and a limit. The three-argument constructor sets
 * limit to -1.
 */
package com.misalia;

public final class TaskInfo
{
    public final String label;
    public final int kind;
    public final int count;
    public final int limit;

    public TaskInfo(String label, int kind, int count) {
        this.label = label;
        this.kind = kind;
        this.count = count;
        this.limit = -1;
    }

    public TaskInfo(String label, int kind, int count, int limit) {
        this.label = label;
        this.kind = kind;
        this.count = count;
        this.limit = limit;
    }
}
