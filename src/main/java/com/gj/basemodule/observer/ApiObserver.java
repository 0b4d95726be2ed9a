package com.gj.basemodule.observer;

import android.text.TextUtils;

import com.gj.basemodule.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AppUtils;

/**
 * Observer of one API call. An error tells the user: the server's message for an API error, a
 * general one otherwise.
 */
public abstract class ApiObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())) {
            AppUtils.showToast(e.getMessage());
        } else {
            AppUtils.showToast(R.string.server_error);
        }
    }

    @Override
    public void onComplete() {
    }
}
