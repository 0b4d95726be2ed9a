/*
 * Generic presenter and view contract where T is the response body type: the presenter starts,
 * requests a target, uploads a file path and is destroyed, while the view receives a signature
 * with timestamp, the response and a finished notice.
 */
package com.zenlemex.chatapp.contract;

import android.content.Context;

import com.feizao.audiochat.onevone.contract.BaseContract;

public interface CommonContract {

    interface CommonPresenter<T> extends BaseContract.BasePresenter<T> {

        void start();

        void destroy();

        void request(Context context, String target);

        void upload(String path);
    }

    interface CommonView<T> extends BaseContract.BaseView<T> {

        void onRequestFinished();

        void onSignatureReceived(Context context, String signature, String timestamp);

        void onResponse(Context context, T responseBody);
    }

}
