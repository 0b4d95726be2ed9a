/*
 * Singleton that builds Rx chains for start-up network calls: reporting the push registration ID,
 * device identifiers and activation, fetching app, level-icon, medal, sense-model and profile
 * data, and posting feedback. Each public chain builds a request whose url comes from
 * ApiUrls.buildServerUrl, sends it through NetworkClient get or post inside flatMap, unwraps it
 * with ResponseTransformer or DataTransformer, and ends with a LoggingObserver on one API path.
 * The device and activation reports first wait on an AsyncSubject filled by the Umeng OAID
 * callback. App config and level-icon results are written into the shared AppConfig instance.
 */
package com.lormedex.user.account;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.user.account.model.UserProfile;
import com.lormedex.user.account.request.CustomerRequest;
import com.lormedex.user.account.request.DeviceRequest;
import com.lormedex.user.account.request.FeedbackRequest2;
import com.lormedex.user.account.request.RegistrationRequest;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.MedalConfig;
import com.gj.basemodule.model.SenseModel;
import com.gj.basemodule.utils.DeviceInfo;
import com.gj.basemodule.utils.Prefs;
import com.gj.basemodule.utils.CryptoUtils;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

import java.util.concurrent.Callable;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.exception.RetryConfig;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.DataTransformer;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.rx.UILauncherTransformer;
import tv.zenlemex.core.util.AppUtils;

/**
 * App配置仓库
 */
public class ConfigRepository {

    /**
     * Created eagerly at class load; the class holds no instance fields, so all callers share one
     * stateless handle.
     */
    private static final ConfigRepository instance = new ConfigRepository();

    public static ConfigRepository getInstance() {
        return instance;
    }

    /**
     * 上报极光推送的 Registration ID
     */
    public Observable<UploadResult> reportRegistrationId() {
        // The emitted string only starts the chain; buildRegistrationRequest logs it under the
        // name startId but does not use it to build the request.
        return Observable.just("startReportJgId")
                .map(input -> buildRegistrationRequest(input)) // private
                .retryWhen(new RetryConfig(3, 5))
                .flatMap((Function) new Function<RegistrationRequest, ObservableSource>() {
                    @Override
                    public ObservableSource apply(RegistrationRequest request) throws Exception {
                        return NetworkClient.getInstance()
                                .post(request);
                    }
                })
                .compose(new ResponseTransformer())
                .doOnNext(result -> onRegistrationReported((UploadResult) result)) // private
                .compose(new UILauncherTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.reportJPushRegistrationIdPath));
    }

    // ---- private: 构建注册请求 ----
    private static RegistrationRequest buildRegistrationRequest(String startId) throws Exception {
        Context ctx = AppUtils.getContext();
        String registerId = JPushInterface.getRegistrationID(ctx);
        Logger.info("MdidManager", "上报$registerId:" + registerId);
        // Throwing turns a missing registration ID into onError, which is what the retryWhen above
        // reacts to.
        if (TextUtils.isEmpty(registerId)) {
            throw new IllegalArgumentException("registerId is empty");
        }
        RegistrationRequest request = new RegistrationRequest();
        request.registrationId = registerId;
        request.url = ApiUrls.buildServerUrl(ApiUrls.reportJPushRegistrationIdPath);
        return request;
    }

    // ---- private: 注册上报回调 ----
    private static void onRegistrationReported(UploadResult result) throws Exception {
        AppConfig.getInstance().updateJpushRegistrationStatus(true);
    }

    /**
     * 上报设备标识信息（deviceId / macAddress / imei / oaid）
     */
    public Observable<UploadResult> reportDeviceId() {
        // 步骤 1: 获取 OAID
        Logger.info("MdidManager", "准备上报 deviceId");
        // AsyncSubject hands only its last value, and only after onComplete, to current and later
        // subscribers. The OAID lookup therefore starts as soon as this method is called, not on
        // subscription, and a late subscriber still receives the result.
        AsyncSubject<String> oaidSignal = AsyncSubject.create();
        fetchOaid(oaidSignal); // private

        // 步骤 2: 构建并发送请求 → 回调
        return oaidSignal
                .hide()
                .map(input -> buildDeviceRequest(input)) // private
                .flatMap((Function) new Function<DeviceRequest, ObservableSource>() {
                    @Override
                    public ObservableSource apply(DeviceRequest request) throws Exception {
                        return NetworkClient.getInstance()
                                .post(request);
                    }
                })
                .compose(new ResponseTransformer())
                .subscribeOn(Schedulers.io())
                .doOnNext(result -> onDeviceReported((UploadResult) result)) // private
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        handleError(e); // private
                    }

                    public void handleError(Throwable e) throws Exception {
                        Logger.error("MdidManager", e.getMessage() == null ? "error" : e.getMessage());
                    }
                })
                .doOnEach(new LoggingObserver(ApiUrls.reportDeviceIdPath));
    }

    // ---- private: 获取 OAID ----
    private void fetchOaid(final AsyncSubject<String> signal) {
        // If getOaid throws synchronously, the subject is completed with an empty string so the
        // report still goes out without an OAID.
        try {
            UMConfigure.getOaid(AppUtils.getContext(), oaid -> onOaidResult(signal, oaid)); // private
        } catch (Exception e) {
            Logger.debug("MdidManager", "umeng SDK getOaid Failed", true);
            signal.onNext("");
            signal.onComplete();
        }
    }

    // ---- private: OAID 结果回调 ----
    private static void onOaidResult(AsyncSubject signal, String oaid) {
        Logger.debug("MdidManager", "umeng SDK getOaid =" + oaid, true);
        // RxJava 2 rejects null in onNext, so a null OAID becomes an empty string; onComplete must
        // follow or subscribers never receive the value.
        signal.onNext(oaid == null ? "" : oaid);
        signal.onComplete();
    }

    // ---- private: 构建设备请求 ----
    private static DeviceRequest buildDeviceRequest(String oaid) throws Exception {
        Context ctx = AppUtils.getContext();
        String deviceId = DeviceInfo.getDeviceId(ctx);
        String macAddress = "";
        String imei = DeviceInfo.getImei(ctx);
        String imsi = DeviceInfo.getImsi();
        // An empty device ID falls back to the OAID. Empty deviceId with OAID "abc" sends "abc";
        // if both are empty, deviceId stays empty.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = oaid;
        }
        Logger.verbose("MdidManager", "deviceId: " + deviceId + " ,macAddress: " + "" + " ,imei: " + imei + " ,oaid: " + oaid);
        DeviceRequest request = new DeviceRequest();
        // Each value is encrypted with the public_key read from Prefs at build time. deviceId,
        // macAddress and imei are always set, while oaid and imsi are set only when non-empty and
        // otherwise stay at the request's default.
        request.deviceId = CryptoUtils.encrypt((String) Prefs.get("public_key"), deviceId);
        request.macAddress = CryptoUtils.encrypt((String) Prefs.get("public_key"), macAddress);
        request.imei = CryptoUtils.encrypt((String) Prefs.get("public_key"), imei);
        if (!TextUtils.isEmpty(oaid)) {
            request.oaid = CryptoUtils.encrypt((String) Prefs.get("public_key"), oaid);
        }
        if (!TextUtils.isEmpty(imsi)) {
            request.imsi = CryptoUtils.encrypt((String) Prefs.get("public_key"), imsi);
        }
        request.url = ApiUrls.buildServerUrl(ApiUrls.reportDeviceIdPath);
        return request;
    }

    // ---- private: 设备上报回调 ----
    private static void onDeviceReported(UploadResult result) throws Exception {
        Logger.info("AppConfigRepository", "上报成功了 ： ");
    }

    /**
     * 获取 App 初始化配置
     */
    public Observable<AppConfig> fetchAppConfig() {
        // fromCallable defers building the request until subscription, so every subscription sends
        // a fresh request.
        return Observable.fromCallable((Callable<BaseRequest>) () -> buildAppConfigRequest())
                .flatMap((Function) new Function<BaseRequest, ObservableSource>() {
                    @Override
                    public ObservableSource apply(BaseRequest request) throws Exception {
                        return NetworkClient.getInstance()
                                .get(request);
                    }
                })
                .compose(new DataTransformer(AppConfig.class))
                .map(response -> extractAppConfig((ResponseWrapper) response)) // private
                .map(config -> saveAppConfig((AppConfig) config)) // private
                .doOnEach(new LoggingObserver(ApiUrls.appConfigPath));
    }

    // ---- private: 构建配置请求 ----
    private static BaseRequest buildAppConfigRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.appConfigPath);
        return request;
    }

    // ---- private: 提取配置 ----
    private static AppConfig extractAppConfig(ResponseWrapper response) throws Exception {
        return (AppConfig) response.data;
    }

    // ---- private: 保存配置 ----
    private static AppConfig saveAppConfig(AppConfig config) throws Exception {
        AppConfig.getInstance().updateInfo(config);
        return config;
    }

    /**
     * 获取等级图标配置
     */
    public Observable<AppLevelIcon> fetchAppLevelIcon(String jsonContent) {
        // The BaseRequest is created once when the chain is assembled; buildLevelIconRequest sets
        // its url in place, and any resubscription reuses that same object.
        return Observable.just(new BaseRequest())
                .map(request -> buildLevelIconRequest(request)) // private
                .flatMap((Function) new Function<BaseRequest, ObservableSource>() {
                    @Override
                    public ObservableSource apply(BaseRequest request) throws Exception {
                        return NetworkClient.getInstance()
                                .get(request);
                    }
                })
                .compose(new DataTransformer(AppLevelIcon.class))
                .map(response -> extractLevelIcon((ResponseWrapper) response)) // private
                .doOnNext(icon -> saveLevelIcon(jsonContent, (AppLevelIcon) icon)) // private
                .compose(new UILauncherTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.levelConfigPath));
    }

    // ---- private: 构建等级图标请求 ----
    private static BaseRequest buildLevelIconRequest(BaseRequest base) throws Exception {
        base.url = ApiUrls.buildServerUrl(ApiUrls.levelConfigPath);
        return base;
    }

    // ---- private: 提取等级图标 ----
    private static AppLevelIcon extractLevelIcon(ResponseWrapper response) throws Exception {
        return (AppLevelIcon) response.data;
    }

    // ---- private: 保存等级图标 ----
    private static void saveLevelIcon(String jsonContent, AppLevelIcon icon) throws Exception {
        AppConfig.getInstance().parseLevelConfigInfo(icon, jsonContent);
    }

    /**
     * Posts to the latestAndroidVersionPath endpoint and unwraps the data as UserProfile; apart
     * from logging, nothing is stored.
     */
    public Observable<UserProfile> fetchUserProfile() {
        return Observable.fromCallable((Callable<BaseRequest>) () -> buildProfileRequest())
                .flatMap((Function) new Function<BaseRequest, ObservableSource>() {
                    @Override
                    public ObservableSource apply(BaseRequest request) throws Exception {
                        return NetworkClient.getInstance()
                                .post(request);
                    }
                })
                .compose(new DataTransformer(UserProfile.class))
                .map(response -> extractUserProfile((ResponseWrapper) response)) // private
                .compose(new UILauncherTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.latestAndroidVersionPath));
    }

    // ---- private: 构建请求 ----
    private static BaseRequest buildProfileRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.latestAndroidVersionPath);
        return request;
    }

    // ---- private: 提取数据 ----
    private static UserProfile extractUserProfile(ResponseWrapper response) throws Exception {
        return (UserProfile) response.data;
    }

    /**
     * 上报初始化状态
     */
    public Observable<UploadResult> reportStatus() {
        // Only reports; the UploadResult is neither stored nor passed through
        // UILauncherTransformer.
        return Observable.fromCallable((Callable<BaseRequest>) () -> buildStatusRequest())
                .flatMap((Function) new Function<BaseRequest, ObservableSource>() {
                    @Override
                    public ObservableSource apply(BaseRequest request) throws Exception {
                        return NetworkClient.getInstance()
                                .post(request);
                    }
                })
                .compose(new ResponseTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.appInitPath));
    }

    // ---- private: 构建状态上报请求 ----
    private static BaseRequest buildStatusRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.appInitPath);
        return request;
    }

    /**
     * 获取勋章配置
     */
    public Observable<MedalConfig> fetchMedalConfig() {
        return Observable.fromCallable((Callable<BaseRequest>) () -> buildMedalRequest())
                .flatMap((Function) new Function<BaseRequest, ObservableSource>() {
                    @Override
                    public ObservableSource apply(BaseRequest request) throws Exception {
                        return NetworkClient.getInstance()
                                .post(request);
                    }
                })
                .compose(new DataTransformer(MedalConfig.class))
                .map(response -> extractMedalConfig((ResponseWrapper) response)) // private
                .compose(new UILauncherTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.medalsConfigPath));
    }

    // ---- private: 构建勋章请求 ----
    private static BaseRequest buildMedalRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.medalsConfigPath);
        return request;
    }

    // ---- private: 提取勋章配置 ----
    private static MedalConfig extractMedalConfig(ResponseWrapper response) throws Exception {
        return (MedalConfig) response.data;
    }

    /**
     * 获取 AI 美颜模型
     */
    public Observable<SenseModel> fetchSenseModel() {
        // The path is a string literal here, repeated in buildSenseRequest and the LoggingObserver
        // below, so all three must change together.
        return Observable.fromCallable((Callable<BaseRequest>) () -> buildSenseRequest())
                .flatMap((Function) new Function<BaseRequest, ObservableSource>() {
                    @Override
                    public ObservableSource apply(BaseRequest request) throws Exception {
                        return NetworkClient.getInstance()
                                .get(request);
                    }
                })
                .compose(new DataTransformer(SenseModel.class))
                .map(response -> extractSenseModel((ResponseWrapper) response)) // private
                .compose(new UILauncherTransformer())
                .doOnEach(new LoggingObserver("/effect/senseTime"));
    }

    // ---- private: 构建 AI 美颜请求 ----
    private static BaseRequest buildSenseRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/effect/senseTime");
        return request;
    }

    // ---- private: 提取美颜模型 ----
    private static SenseModel extractSenseModel(ResponseWrapper response) throws Exception {
        return (SenseModel) response.data;
    }

    /**
     * 上报用户反馈
     */
    public Observable<UploadResult> reportFeedback(String content) {
        // content is captured now but the request is built only on subscription.
        return Observable
                .fromCallable((Callable<FeedbackRequest2>) () -> buildFeedbackRequest(content))
                .flatMap((Function) new Function<FeedbackRequest2, ObservableSource>() {
                    @Override
                    public ObservableSource apply(FeedbackRequest2 request) throws Exception {
                        return NetworkClient.getInstance()
                                .post(request);
                    }
                })
                .compose(new ResponseTransformer())
                .compose(new UILauncherTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.ydReportPath));
    }

    // ---- private: 构建反馈请求 ----
    private static FeedbackRequest2 buildFeedbackRequest(String content) throws Exception {
        FeedbackRequest2 request = new FeedbackRequest2();
        request.url = ApiUrls.buildServerUrl(ApiUrls.ydReportPath);
        request.content = content;
        return request;
    }

    /**
     * 上报激活设备
     */
    public Observable<UploadResult> reportCustomerId() {
        // Uses the same eager OAID wait as reportDeviceId, but without subscribeOn or error
        // logging.
        AsyncSubject<String> oaidSignal = AsyncSubject.create();
        fetchOaid(oaidSignal); // private

        return oaidSignal.hide()
                .map(input -> buildCustomerRequest(input)) // private
                .flatMap((Function) new Function<CustomerRequest, ObservableSource>() {
                    @Override
                    public ObservableSource apply(CustomerRequest request)
                            throws Exception {
                        return NetworkClient.getInstance()
                                .post(request);
                    }
                })
                .compose(new ResponseTransformer())
                .compose(new UILauncherTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.activeDevicePath));
    }

    // ---- private: 构建激活请求 ----
    private static CustomerRequest buildCustomerRequest(String oaid) throws Exception {
        // The local named imei holds the result of DeviceInfo.getImsi(); null or empty becomes ""
        // so encrypt always gets a non-null value.
        String imei = DeviceInfo.getImsi();
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        CustomerRequest request = new CustomerRequest();
        request.imsi = CryptoUtils.encrypt((String) Prefs.get("public_key"), imei);
        // Unlike reportDeviceId, the OAID is encrypted and sent even when it is empty.
        request.oaid = CryptoUtils.encrypt((String) Prefs.get("public_key"), oaid);
        request.url = ApiUrls.buildServerUrl(ApiUrls.activeDevicePath);
        return request;
    }

}
