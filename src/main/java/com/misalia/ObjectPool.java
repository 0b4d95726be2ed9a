/*
 * Contract implemented by BoundedObjectPool, whose synchronized subclass wraps both calls in a
 * lock.
 */
package com.misalia;

// 对象池接口（获取/归还）
public interface ObjectPool
{
    Object acquire();
    boolean release(Object obj);
}
