/*
 * Wraps a set of account-setting calls to the server as RxJava streams, one public method per
 * setting. Each public method pairs with a private static builder that fills a request object with
 * the full server URL and the argument values. The stream builds that request at subscription,
 * hands it to the shared NetworkClient, passes the reply through ResponseTransformer and
 * SchedulerTransformer, and logs every notification under the endpoint path. The repository is one
 * eagerly created instance that holds no state of its own. Several settings share one endpoint and
 * differ only in how the request body is built.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.api.request.ConfigRequest;
import com.zenlemex.chatapp.mine.setting.model.ChargeSetRequest;
import com.zenlemex.chatapp.mine.setting.model.FeedbackRequest;
import com.zenlemex.chatapp.mine.setting.model.HideFamiliarRankRequest;
import com.zenlemex.chatapp.mine.setting.model.ShowRechargeRecordRequest;

import io.reactivex.Observable;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.rx.SchedulerTransformer;

public class SettingRepository {

    /**
     * Created when the class is first loaded; the private constructor keeps this the only
     * instance.
     */
    private static final SettingRepository instance = new SettingRepository();

    private SettingRepository() {}

    /**
     * Returns the one shared instance; callers never construct their own.
     */
    public static SettingRepository getInstance() {
        return instance;
    }

    public Observable<UploadResult> showRechargeRecord(final String uid, final boolean show) {
        // fromCallable defers building the request until subscription, so nothing is sent until a
        // caller subscribes, and an exception thrown by the builder arrives as onError rather than
        // being thrown here. flatMap then switches to the network call's stream. doOnEach sits
        // last, so the logger sees what the two transformers emit, errors included.
        return Observable.fromCallable(() -> buildShowRechargeRecordRequest(uid, show))
        .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/recharge/showRecord"));
    }

    private static ShowRechargeRecordRequest buildShowRechargeRecordRequest(String uid, boolean show) throws Exception {
        ShowRechargeRecordRequest request = new ShowRechargeRecordRequest();
        request.url = ApiUrls.buildServerUrl("/recharge/showRecord");
        request.uid = uid;
        // The flag travels as an int: true becomes 1 and false 0, so showRechargeRecord(uid,
        // false) sends show = 0 for that uid.
        request.show = show ? 1 : 0;
        return request;
    }


    public Observable<UploadResult> submitFeedback(final String contactWay, final String content, final String device, final String system) {
        // Logged under ApiUrls.feedbackPath, the same path the builder uses for the URL, so logs
        // and endpoint stay in step.
        return Observable.fromCallable(() -> buildFeedbackRequest(contactWay, content, device, system))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.feedbackPath));
    }

    /**
     * Copies the four strings as given, nulls included; nothing here checks that content is
     * non-empty.
     */
    private static FeedbackRequest buildFeedbackRequest(String contactWay, String content, String device, String system) throws Exception {
        FeedbackRequest request = new FeedbackRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.feedbackPath);
        request.content = content;
        request.contactWay = contactWay;
        request.device = device;
        request.system = system;
        return request;
    }

    /**
     * The audio and video flags and the three price setters all post to ApiUrls.editInfoPath; they
     * differ only in which ChargeSetRequest factory fills the body.
     */
    public Observable<UploadResult> setAudioAllow(final boolean allow) {
        return Observable.fromCallable(() -> buildAudioAllowRequest(allow))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.editInfoPath));
    }

    private static ChargeSetRequest buildAudioAllowRequest(boolean allow) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromAudioAllow(allow);
        // The URL is assigned after the factory returns, so the request targets editInfoPath
        // whatever the factory left in url.
        request.url = ApiUrls.buildServerUrl(ApiUrls.editInfoPath);
        return request;
    }

    public Observable<UploadResult> setVideoAllow(final boolean allow) {
        return Observable.fromCallable(() -> buildVideoAllowRequest(allow))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.editInfoPath));
    }

    private static ChargeSetRequest buildVideoAllowRequest(boolean allow) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromVideoAllow(allow);
        request.url = ApiUrls.buildServerUrl(ApiUrls.editInfoPath);
        return request;
    }

    /**
     * The price goes through as given; zero or negative values are not rejected here.
     */
    public Observable<UploadResult> setMessagePrice(final int price) {
        return Observable.fromCallable(() -> buildMessagePriceRequest(price))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.editInfoPath));
    }

    private static ChargeSetRequest buildMessagePriceRequest(int price) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromMessagePrice(price);
        request.url = ApiUrls.buildServerUrl(ApiUrls.editInfoPath);
        return request;
    }

    public Observable<UploadResult> setAudioPrice(final int price) {
        return Observable.fromCallable(() -> buildAudioPriceRequest(price))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.editInfoPath));
    }

    private static ChargeSetRequest buildAudioPriceRequest(int price) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromAudioPrice(price);
        request.url = ApiUrls.buildServerUrl(ApiUrls.editInfoPath);
        return request;
    }

    public Observable<UploadResult> setVideoPrice(final int price) {
        return Observable.fromCallable(() -> buildVideoPriceRequest(price))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.editInfoPath));
    }

    private static ChargeSetRequest buildVideoPriceRequest(int price) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromVideoPrice(price);
        request.url = ApiUrls.buildServerUrl(ApiUrls.editInfoPath);
        return request;
    }

    /**
     * The log path and the URL path in the builder are the same literal; changing one without the
     * other would separate the logs from the real endpoint.
     */
    public Observable<UploadResult> setHideFamiliarRank(final boolean hide) {
        return Observable.fromCallable(() -> buildHideFamiliarRankRequest(hide))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/showIntimacy"));
    }

    private static HideFamiliarRankRequest buildHideFamiliarRankRequest(boolean hide) throws Exception {
        HideFamiliarRankRequest request = new HideFamiliarRankRequest();
        request.url = ApiUrls.buildServerUrl("/mf/user/showIntimacy");
        // hide = true sends status 1, false sends 0.
        request.status = hide ? 1 : 0;
        return request;
    }

    public Observable<UploadResult> setShowAngel(final boolean show) {
        return Observable.fromCallable(() -> buildShowAngelRequest(show))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/showAngel"));
    }

    private static HideFamiliarRankRequest buildShowAngelRequest(boolean show) throws Exception {
        // Reuses HideFamiliarRankRequest with a different URL; here status 1 means show was true.
        HideFamiliarRankRequest request = new HideFamiliarRankRequest();
        request.url = ApiUrls.buildServerUrl("/mf/user/showAngel");
        request.status = show ? 1 : 0;
        return request;
    }

    /**
     * The four lettered config setters and setConfigWithValue all post to /mf/user/setConfig, so
     * only the ConfigRequest factory, not the URL, tells the server which option changes.
     */
    public Observable<UploadResult> setConfigB(final boolean allow) {
        return Observable.fromCallable(() -> buildConfigBRequest(allow))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildConfigBRequest(boolean allow) throws Exception {
        // URL building runs inside the callable, so a failure in buildServerUrl surfaces as
        // onError on the returned stream.
        return ConfigRequest.createConfigB(ApiUrls.buildServerUrl("/mf/user/setConfig"), allow);
    }


    public Observable<UploadResult> setConfigA(final boolean allow) {
        return Observable.fromCallable(() -> buildConfigARequest(allow))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildConfigARequest(boolean allow) throws Exception {
        return ConfigRequest.createConfigA(ApiUrls.buildServerUrl("/mf/user/setConfig"), allow);
    }


    public Observable<UploadResult> setConfigC(final boolean allow) {
        return Observable.fromCallable(() -> buildConfigCRequest(allow))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildConfigCRequest(boolean allow) throws Exception {
        return ConfigRequest.createConfigC(ApiUrls.buildServerUrl("/mf/user/setConfig"), allow);
    }


    public Observable<UploadResult> setConfigD(final boolean allow) {
        return Observable.fromCallable(() -> buildConfigDRequest(allow))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildConfigDRequest(boolean allow) throws Exception {
        return ConfigRequest.createConfigD(ApiUrls.buildServerUrl("/mf/user/setConfig"), allow);
    }


    /**
     * Carries a string alongside the flag; both go unchanged to
     * ConfigRequest.createConfigWithValue.
     */
    public Observable<UploadResult> setConfigWithValue(final boolean b, final String value) {
        return Observable.fromCallable(() -> buildConfigWithValueRequest(b, value))
                .flatMap(NetworkClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildConfigWithValueRequest(boolean b, String value) throws Exception {
        return ConfigRequest.createConfigWithValue(ApiUrls.buildServerUrl("/mf/user/setConfig"), b, value);
    }
}
