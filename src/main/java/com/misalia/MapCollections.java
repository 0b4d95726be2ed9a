package com.misalia;

/**
 * An array map's view of its entries, by index (ArrayMap's MapCollections): the members its
 * subclass gives.
 */
public abstract class MapCollections {
    public abstract Object colGetEntry(int index, int offset);

    public abstract int colGetSize();
}
