package com.gj.basemodule.base;

/**
 * The presenter side of an MVP contract.
 */
public interface BasePresenter<V> {
    void start();
}
