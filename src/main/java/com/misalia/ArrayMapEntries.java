/*
 * Reads a CFGameStorage's flat array as pairs for MapCollections: entry i at offset o is mArray[2i
 * + o], e.g. entry 3, offset 1 is mArray[7]; size is mSize.
 */
package com.misalia;

public final class ArrayMapEntries extends MapCollections {
    public final CFGameStorage storage;

    public ArrayMapEntries(CFGameStorage storage) {
        this.storage = storage;
    }

    @Override
    public final Object colGetEntry(int index, int offset) {
        return this.storage.mArray[(index << 1) + offset];
    }

    @Override
    public final int colGetSize() {
        return this.storage.mSize;
    }
}
