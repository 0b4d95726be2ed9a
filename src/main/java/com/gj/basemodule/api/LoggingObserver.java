/*
 * Consumes a stream only to log its failure along with the URL given at construction.
 * Subscription, items and completion are ignored, so the Disposable is not kept and every emitted
 * value is dropped.
 */
package com.gj.basemodule.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.orhanobut.logger.Logger;

import tv.zenlemex.core.network.exception.ApiException;

public class LoggingObserver<T> implements Observer<T> {
	private String url;

	public LoggingObserver(String url) {
		this.url = url;
	}

	@Override
	public void onSubscribe(Disposable d) {

	}

	@Override
	public void onNext(T t) {

	}

	@Override
	public void onError(Throwable e) {
		// API errors with a cause are logged by message only, everything else with its stack trace
		Throwable cause = e.getCause();

		// If either e or its cause is an ApiException, a non-null cause contributes only its
		// message text. When e has no cause, it is logged with its own stack trace in both
		// branches.
		if (e instanceof ApiException || cause instanceof ApiException) {
			if (cause == null) {
				Logger.e(e, " error -> url : " + this.url);
			} else {
				Logger.e(cause.getMessage() + "  error -> url : " + this.url, new Object[0]);
			}
		} else if (cause == null) {
			Logger.e(e, " error -> url : " + this.url);
		} else {
			Logger.e(cause, "error -> url : " + this.url);
		}
	}

	@Override
	public void onComplete() {

	}
}
