package com.gj.basemodule.observer;

/**
 * ApiObserver under the name the Kotlin view models use.
 */
public abstract class BaseObserver<T> extends ApiObserver<T> {
}
