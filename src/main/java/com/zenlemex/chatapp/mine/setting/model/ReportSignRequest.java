package com.zenlemex.chatapp.mine.setting.model;

import io.reactivex.Observable;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks the server (/app/reportVideoSign) for a video upload signature; type says what the video is for.
 */
public class ReportSignRequest extends BaseRequest {
    public int type;

    public Observable<String> toObservable() {
        return NetworkClient.getInstance().post(this);
    }
}
