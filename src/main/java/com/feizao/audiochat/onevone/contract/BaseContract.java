package com.feizao.audiochat.onevone.contract;

/**
 * The one-to-one call module's MVP contract base: a presenter and a view over one response type.
 */
public interface BaseContract {

    interface BasePresenter<T> {
    }

    interface BaseView<T> {
    }
}
