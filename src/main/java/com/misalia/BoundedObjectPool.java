/*
 * Keeps at most maxSize objects in a fixed array used as a stack: release pushes into slot size
 * and acquire pops the top, so the last object released is the first one handed out. Slots at and
 * above size are always null, because acquire clears the slot it empties.
 */
package com.misalia;

// 有界对象池（非线程安全）
public class BoundedObjectPool implements ObjectPool {
    public final Object[] items;
    public int size;

    public BoundedObjectPool(int maxSize) {
        // Zero or negative sizes are rejected, so the array always has at least one slot.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.items = new Object[maxSize];
    }

    @Override
    public Object acquire() {
        int i;
        int i2 = this.size;
        if (i2 <= 0) {
            return null;
        }
        i = i2 - 1;
        Object[] objArr = this.items;
        Object obj = objArr[i];
        objArr[i] = null;
        this.size = i;
        return obj;
    }

    @Override
    public boolean release(Object item) {
        boolean inPool = false;
        int i = 0;
        while (true) {
            if (i >= this.size) {
                break;
            }
            // The duplicate check compares references, so an equal but distinct object is still
            // accepted.
            if (this.items[i] == item) {
                inPool = true;
                break;
            }
            i++;
        }

        if (inPool) {
            throw new IllegalStateException("Already in the pool!");
        }
        int i2 = this.size;
        Object[] objArr = this.items;
        // A full pool stores nothing and returns false, so the caller keeps its object.
        if (i2 >= objArr.length) {
            return false;
        }
        objArr[i2] = item;
        this.size = i2 + 1;
        return true;
    }
}
