/*
 * Singleton holding the go-live server call. fetchLiveInfo builds a BaseRequest for the canILive
 * path at subscription and posts it. It then parses the data into a LiveState, applies
 * ApiTransformer and logs each emission under that path.
 */
package com.zenlemex.chatapp.live.repository;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.zenlemex.chatapp.live.model.LiveState;

import io.reactivex.Observable;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.DataTransformer;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.rx.ApiTransformer;

/**
 * The go-live calls to the server.
 */
public class LiveRepository {

    /**
     * Created eagerly once at class load; the class keeps no state of its own.
     */
    private static final LiveRepository instance = new LiveRepository();

    public static LiveRepository getInstance() {
        return instance;
    }

    /**
     * Asks the server whether the user may go live now.
     */
    public Observable<LiveState> fetchLiveInfo() {
        // fromCallable delays building the URL until subscribe, so each subscription sends its own
        // request.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.canILivePath);
                    return request;
                })
                .flatMap(request -> NetworkClient.getInstance().post(request))
                .compose(new DataTransformer(LiveState.class))
                .map(response -> (LiveState) ((ResponseWrapper) response).data)
                .compose(new ApiTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiUrls.canILivePath));
    }
}
