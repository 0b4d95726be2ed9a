package com.gj.basemodule.api;

/**
 * LoggingObserver under the name the Kotlin repositories use.
 */
public class RxLogger<T> extends LoggingObserver<T> {
    public RxLogger(String url) {
        super(url);
    }
}
