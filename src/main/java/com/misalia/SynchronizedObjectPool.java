/*
 * Runs acquire and release one at a time on a single shared lock object. The pop in acquire, and
 * the duplicate scan and push in release, each run as one step.
 */
package com.misalia;

// 同步对象池（线程安全）
public final class SynchronizedObjectPool extends BoundedObjectPool {
    public final Object lock = new Object();

    public SynchronizedObjectPool(int i) {
        super(i);
    }

    @Override // com.misalia.BoundedObjectPool
    public final Object acquire() {
        synchronized (this.lock) {
            return super.acquire();
        }
    }

    @Override // com.misalia.BoundedObjectPool
    public final boolean release(Object obj) {
        synchronized (this.lock) {
            return super.release(obj);
        }
    }
}
