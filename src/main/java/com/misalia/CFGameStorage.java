package com.misalia;

/**
 * An array map's storage: keys and values in alternate slots of mArray, mSize entries.
 */
public class CFGameStorage {
    public Object[] mArray = new Object[0];
    public int mSize;
}
