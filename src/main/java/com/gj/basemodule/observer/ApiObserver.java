package com.gj.basemodule.observer;

import android.text.TextUtils;

import com.gj.basemodule.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AppUtils;

/**
 * Observer of one API call. An error tells the user: the server's message for an API error, a
 * general one otherwise. A subclass handles a failure itself in onApiFailed / onNetworkError and
 * returns false to keep the user from being told, true to let this class tell them.
 */
public abstract class ApiObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException && !onApiFailed((ApiException) e)
                || e instanceof NetworkException && !onNetworkError((NetworkException) e)) {
            return;
        }
        if (e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())) {
            AppUtils.showToast(e.getMessage());
        } else {
            AppUtils.showToast(R.string.server_error);
        }
    }

    /** An error answer of the server; whether the user is then told its message. */
    protected boolean onApiFailed(ApiException e) {
        return true;
    }

    /** A call that failed on its way; whether the user is then told. */
    protected boolean onNetworkError(NetworkException e) {
        return true;
    }

    @Override
    public void onComplete() {
    }
}
