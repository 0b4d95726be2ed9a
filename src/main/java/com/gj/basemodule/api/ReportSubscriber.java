package com.gj.basemodule.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.log.Logger;

/**
 * Observer of a call made in the background, whose outcome the user isn't told: results are
 * dropped and errors only logged, unless a subclass takes them.
 */
public class ReportSubscriber<T> implements Observer<T> {
    private static final String TAG = "ReportSubscriber";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(TAG, String.valueOf(e));
    }

    @Override
    public void onComplete() {
    }
}
