/*
 * Makes two independent network calls. Each subscription goes into the base class's disposables,
 * and failures are only logged, never shown to the user.
 */
package com.zenlemex.chatapp.model;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.base.BaseViewModel;
import com.lormedex.feizao.common.CustomerServiceHelper;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.DataTransformer;
import tv.zenlemex.core.rx.ApiTransformer;

/**
 * State the main screen's pages share.
 */
public class ChatMainViewModel extends BaseViewModel {

    /** Asks how many customer-service replies are unread; the count goes to CustomerServiceHelper. */
    public void getServiceUnreadCount() {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.unreadMsgCountPath);
        // DataTransformer parses the response data as an Integer, which makes the cast safe to
        // rely on. Because setValue is used rather than postValue, LiveData requires the result to
        // arrive on the main thread.
        disposables.add(NetworkClient.getInstance().get(request)
                .compose(new DataTransformer(Integer.class))
                .compose(new ApiTransformer<>())
                .subscribe(response -> CustomerServiceHelper.getUnreadCountLiveData().setValue((Integer) response.data),
                        error -> Logger.info("ChatMainViewModel", "unread count: " + error.getMessage())));
    }

    /** Tells the server the user stayed on targetId's page long enough to start an auto call (/mf/autoCall/start). */
    public void reportAutoCallStart(String targetId) {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.autoCallStartPath);
        // The target id is the only parameter and is passed as given, null included.
        request.getParams().put("targetId", targetId);
        // ResponseTransformer parses no data type; success only writes a log line with the target
        // id.
        disposables.add(NetworkClient.getInstance().post(request)
                .compose(new tv.zenlemex.core.network.response.ResponseTransformer())
                .compose(new ApiTransformer<>())
                .subscribe(result -> Logger.info("ChatMainViewModel", "auto call start reported: " + targetId),
                        error -> Logger.info("ChatMainViewModel", "auto call start: " + error.getMessage())));
    }
}
