package com.zenlemex.chatapp.mine;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.api.request.ConfigRequest;
import com.zenlemex.chatapp.mine.setting.model.ChargeSetRequest;
import com.zenlemex.chatapp.mine.setting.model.FeedbackRequest;
import com.zenlemex.chatapp.mine.setting.model.HideFamiliarRankRequest;
import com.zenlemex.chatapp.mine.setting.model.ShowRechargeRecordRequest;

import io.reactivex.z;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * Process-wide holder that turns each settings change into one server request; every public method
 * builds a request, runs it through NetworkClient and the same response, scheduler and logging
 * steps.
 */
public class SettingRepository {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final SettingRepository instance = new SettingRepository();

    /**
     * Private so the shared instance is the only one.
     */
    private SettingRepository() {}

    public static SettingRepository getInstance() {
        return instance;
    }

    /**
     * The path given to LoggingObserver is the same path built into the request URL, so logs name
     * the endpoint actually called; change both together.
     */
    public z<UploadResult> showRechargeRecord(final String uid, final boolean show) {
        return z.c(() -> buildShowRechargeRecordRequest(uid, show))
        .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/recharge/showRecord"));
    }

    /**
     * show goes out as an int, e.g. true gives show = 1 and false gives 0.
     */
    private static ShowRechargeRecordRequest buildShowRechargeRecordRequest(String uid, boolean show) throws Exception {
        ShowRechargeRecordRequest request = new ShowRechargeRecordRequest();
        request.url = ApiUrls.buildServerUrl("/recharge/showRecord");
        request.uid = uid;
        request.show = show ? 1 : 0;
        return request;
    }


    /**
     * Values are copied as given; nothing is checked or trimmed here, so null or empty content
     * reaches the request unchanged.
     */
    public z<UploadResult> submitFeedback(final String contactWay, final String content, final String device, final String system) {
        return z.c(() -> buildFeedbackRequest(contactWay, content, device, system))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.feedbackPath));
    }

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
     * The audio, video and price setters all post to editInfoPath; only the ChargeSetRequest
     * factory differs, so that factory decides which field the server changes.
     */
    public z<UploadResult> setAudioAllow(final boolean allow) {
        return z.c(() -> buildAudioAllowRequest(allow))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.editInfoPath));
    }

    /**
     * The factory fills the body; the URL is assigned here after it returns.
     */
    private static ChargeSetRequest buildAudioAllowRequest(boolean allow) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromAudioAllow(allow);
        request.url = ApiUrls.buildServerUrl(ApiUrls.editInfoPath);
        return request;
    }

    public z<UploadResult> setVideoAllow(final boolean allow) {
        return z.c(() -> buildVideoAllowRequest(allow))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.editInfoPath));
    }

    private static ChargeSetRequest buildVideoAllowRequest(boolean allow) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromVideoAllow(allow);
        request.url = ApiUrls.buildServerUrl(ApiUrls.editInfoPath);
        return request;
    }

    /**
     * price is passed through without a range check; zero or negative values are sent as they are.
     */
    public z<UploadResult> setMessagePrice(final int price) {
        return z.c(() -> buildMessagePriceRequest(price))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.editInfoPath));
    }

    private static ChargeSetRequest buildMessagePriceRequest(int price) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromMessagePrice(price);
        request.url = ApiUrls.buildServerUrl(ApiUrls.editInfoPath);
        return request;
    }

    public z<UploadResult> setAudioPrice(final int price) {
        return z.c(() -> buildAudioPriceRequest(price))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.editInfoPath));
    }

    private static ChargeSetRequest buildAudioPriceRequest(int price) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromAudioPrice(price);
        request.url = ApiUrls.buildServerUrl(ApiUrls.editInfoPath);
        return request;
    }

    public z<UploadResult> setVideoPrice(final int price) {
        return z.c(() -> buildVideoPriceRequest(price))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.editInfoPath));
    }

    private static ChargeSetRequest buildVideoPriceRequest(int price) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromVideoPrice(price);
        request.url = ApiUrls.buildServerUrl(ApiUrls.editInfoPath);
        return request;
    }

    public z<UploadResult> setHideFamiliarRank(final boolean hide) {
        return z.c(() -> buildHideFamiliarRankRequest(hide))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/mf/user/showIntimacy"));
    }

    /**
     * hide = true sends status 1 to /mf/user/showIntimacy; false sends 0.
     */
    private static HideFamiliarRankRequest buildHideFamiliarRankRequest(boolean hide) throws Exception {
        HideFamiliarRankRequest request = new HideFamiliarRankRequest();
        request.url = ApiUrls.buildServerUrl("/mf/user/showIntimacy");
        request.status = hide ? 1 : 0;
        return request;
    }

    public z<UploadResult> setShowAngel(final boolean show) {
        return z.c(() -> buildShowAngelRequest(show))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/mf/user/showAngel"));
    }

    /**
     * Reuses HideFamiliarRankRequest for the showAngel endpoint; only url and status are set, with
     * show = true giving status 1.
     */
    private static HideFamiliarRankRequest buildShowAngelRequest(boolean show) throws Exception {
        HideFamiliarRankRequest request = new HideFamiliarRankRequest();
        request.url = ApiUrls.buildServerUrl("/mf/user/showAngel");
        request.status = show ? 1 : 0;
        return request;
    }

    /**
     * The lettered config setters and setConfigWithValue all post to /mf/user/setConfig; the
     * ConfigRequest factory, which also receives the URL, picks the setting being changed.
     */
    public z<UploadResult> setConfigB(final boolean allow) {
        return z.c(() -> buildConfigBRequest(allow))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildConfigBRequest(boolean allow) throws Exception {
        return ConfigRequest.createConfigB(ApiUrls.buildServerUrl("/mf/user/setConfig"), allow);
    }


    public z<UploadResult> setConfigA(final boolean allow) {
        return z.c(() -> buildConfigARequest(allow))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildConfigARequest(boolean allow) throws Exception {
        return ConfigRequest.createConfigA(ApiUrls.buildServerUrl("/mf/user/setConfig"), allow);
    }


    public z<UploadResult> setConfigC(final boolean allow) {
        return z.c(() -> buildConfigCRequest(allow))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildConfigCRequest(boolean allow) throws Exception {
        return ConfigRequest.createConfigC(ApiUrls.buildServerUrl("/mf/user/setConfig"), allow);
    }


    public z<UploadResult> setConfigD(final boolean allow) {
        return z.c(() -> buildConfigDRequest(allow))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildConfigDRequest(boolean allow) throws Exception {
        return ConfigRequest.createConfigD(ApiUrls.buildServerUrl("/mf/user/setConfig"), allow);
    }


    public z<UploadResult> setConfigWithValue(final boolean b, final String value) {
        return z.c(() -> buildConfigWithValueRequest(b, value))
                .p(NetworkClient.getInstance()::execute)
                .a(new ResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/mf/user/setConfig"));
    }

    /**
     * value is forwarded unchanged together with flag b.
     */
    private static ConfigRequest buildConfigWithValueRequest(boolean b, String value) throws Exception {
        return ConfigRequest.createConfigWithValue(ApiUrls.buildServerUrl("/mf/user/setConfig"), b, value);
    }
}
