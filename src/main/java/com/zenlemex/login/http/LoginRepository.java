/*
 * An eager singleton whose calls share one path. request builds a BaseRequest for a path with at
 * most one parameter, NetworkClient posts it, and a transformer chain unwraps the response.
 * getMyInfo decodes a UserInfoConfig and copies it into the UserInfoConfig singleton before
 * passing it on. The two code calls go through send, which uses ResponseTransformer and yields an
 * UploadResult. Each chain ends by logging its events under its path.
 */
package com.zenlemex.login.http;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.UserInfoConfig;

import io.reactivex.Observable;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.DataTransformer;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.rx.ApiTransformer;

/**
 * The login flow's calls: the user's own info and the registration codes.
 */
public class LoginRepository {
    private static final LoginRepository instance = new LoginRepository();

    public static LoginRepository getInstance() {
        return instance;
    }

    /** Fetches the user's own info and keeps it in UserInfoConfig. */
    public Observable<UserInfoConfig> getMyInfo() {
        // The copy into the singleton happens in doOnNext, ahead of every subscriber, so the
        // singleton is already current by the time LoginBaseActivity.logIn's observer sees the
        // info.
        return Observable.fromCallable(() -> request(ApiUrls.myInfoPath, null, null))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new DataTransformer(UserInfoConfig.class))
                .map(wrapper -> (UserInfoConfig) wrapper.data)
                .doOnNext(info -> UserInfoConfig.getInstance().updateFromInfo(info))
                .compose(new ApiTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiUrls.myInfoPath));
    }

    /** Sends a registration code to the number. */
    public Observable<UploadResult> getRegisterVerifyCode(String mobile) {
        return send(ApiUrls.mobileRegisterVCode2Path, "mobile", mobile);
    }

    /** Checks the registration code the user typed. */
    public Observable<UploadResult> checkRegisterVerifyCode(String verifyCode) {
        return send(ApiUrls.checkMobileVCodePath, "verifyCode", verifyCode);
    }

    private Observable<UploadResult> send(String path, String name, String value) {
        // fromCallable puts off building the request until subscription, and each subscription
        // builds a new one.
        return Observable.fromCallable(() -> request(path, name, value))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new ApiTransformer<>())
                .doOnEach(new LoggingObserver<>(path));
    }

    private static BaseRequest request(String path, String name, String value) {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(path);
        // A null name sends no parameters, as getMyInfo does. Otherwise exactly one pair is set;
        // for example, getRegisterVerifyCode sends the name mobile with the typed number as its
        // value.
        if (name != null) {
            request.setParams(java.util.Collections.singletonMap(name, value));
        }
        return request;
    }
}
