/*
 * Builds a request for ApiUrls.vcodeGetCodePath, posts it through NetworkClient, decodes the
 * response as a String through DataTransformer and emits its data. The request is built inside
 * fromCallable, so nothing is sent until someone subscribes, and the work runs on the io
 * scheduler.
 */
package com.zenlemex.login.auth.token;

import com.gj.basemodule.api.ApiUrls;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.DataTransformer;

/**
 * Gets the one-time token the server asks a code login to carry.
 */
public class TokenFetcher {

    public static Observable<String> fetch() {
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.vcodeGetCodePath);
                    return request;
                })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new DataTransformer(String.class))
                .map(wrapper -> (String) wrapper.data)
                .subscribeOn(Schedulers.io());
    }
}
