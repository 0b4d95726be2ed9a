/*
 * Wraps the app's user, friend, rank, payment and reward server endpoints as RxJava Observables,
 * with two small helpers that record and check cache timestamps in SharedPreferences. Except for
 * uploadFile, each network method follows one path: a static builder runs inside
 * Observable.fromCallable and fills a request object with a URL and fields, NetworkClient sends it
 * by GET or POST, and a parse transformer turns the reply into a ResponseWrapper,
 * ListResponseWrapper, UploadResult or String. A static extractor then casts the payload, and
 * doOnEach hands every notification to a LoggingObserver labelled with the endpoint path. Some
 * chains also write results into the shared UserInfoConfig singleton or post EventBus events. The
 * repository instance holds no fields of its own; the state it touches is the SharedPreferences
 * file named by TAG, UserInfoConfig and EventBus.
 */
package com.zenlemex.chatapp.repository;

import android.content.SharedPreferences;

import com.lormedex.feizao.common.PayConstants;
import com.lormedex.feizao.common.SignUtils;
import com.lormedex.feizao.event.AttentionEvent;
import com.lormedex.user.model.request.RankRequest;
import com.feizao.audiochat.onevone.models.Person;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.api.request.ConfigRequest;
import com.gj.basemodule.api.response.FillingDataResponse;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.basemodule.utils.Prefs;
import com.gj.basemodule.utils.CryptoUtils;
import com.gj.rong.model.AssetRequest;
import com.gj.rong.model.BalanceResponse;
import com.gj.rong.model.BlackRequest;
import com.zenlemex.chatapp.friends.model.DeleteRequest;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.GetAutoPickupVoiceAndTextRequest;
import com.zenlemex.chatapp.friends.model.GetFamiliarRankRequest;
import com.zenlemex.chatapp.friends.model.StatisticsBean;
import com.zenlemex.chatapp.friends.model.UpdateRemarksRequest;
import com.zenlemex.chatapp.http.request.DeleteAccountRequest;
import com.zenlemex.chatapp.http.request.FriendGiftRequest;
import com.zenlemex.chatapp.http.request.RewardShowRequest;
import com.zenlemex.chatapp.http.request.RewardTakeRequest;
import com.zenlemex.chatapp.http.request.SendLockSmsRequest;
import com.zenlemex.chatapp.http.request.UploadUserLocationRequest;
import com.zenlemex.chatapp.live.request.PersonRequest;
import com.zenlemex.chatapp.live.request.UserExtraInfoRequest;
import com.zenlemex.chatapp.model.LoveRankBean;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.RankDataBean;
import com.zenlemex.chatapp.model.RewardResultBean;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.model.RichCharmRankBean;
import com.zenlemex.chatapp.model.UserExtraInfo;
import com.zenlemex.chatapp.model.request.AlipayCertifyRequest;
import com.zenlemex.chatapp.model.request.CoinPayRequest;
import com.zenlemex.chatapp.model.request.GetUserExtraRequest;
import com.zenlemex.chatapp.model.response.AlipayCertifyResult;
import com.zenlemex.chatapp.model.response.AutoPickupSettingResponse;
import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse;
import com.zenlemex.chatapp.model.response.WhoLikeMeResponse;
import com.zenlemex.chatapp.dynamic.model.LevelInfo;
import com.zenlemex.chatapp.event.OnEnvelopeOpenSuccess;
import com.zenlemex.chatpay.common.pay.PayInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.exception.ResponseStringTransformer;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ListResponseWrapper;
import tv.zenlemex.core.network.response.ParseDataTransformer;
import tv.zenlemex.core.network.response.ParseListTransformer;
import tv.zenlemex.core.network.response.ParseResultTransformer;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.AppUtils;

/**
 * 用户相关 API 仓库。
 */
public class UserRepository {

    /**
     * In this class TAG is used only as the name of the SharedPreferences file that holds cache
     * timestamps, so renaming it moves every stored timestamp to a new, empty file.
     */
    private static final String TAG = "UserRepository";
    /**
     * The single instance is created eagerly when the class loads; with the private constructor
     * below, getInstance is the only way to reach it.
     */
    private static final UserRepository INSTANCE = new UserRepository();
    private UserRepository() {}

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    // ================================================================
    // 上传
    // ================================================================

    /**
     * 上传文件到远程服务器。
     */
    public Observable<File> uploadFile(String urlPath, String filePath) {
        // Observable.just reads filePath as soon as this method is called, but doUpload runs only
        // once something subscribes; the cast to Function picks the flatMap overload that takes a
        // raw ObservableSource.
        return Observable.just(filePath)
                .flatMap((io.reactivex.functions.Function<String, ObservableSource<? extends File>>) path -> doUpload(urlPath, path))
                .compose(new SchedulerTransformer());
    }

    /**
     * Constructing a File object does not touch the disk, so a missing or unreadable path is left
     * for NetworkClient.upload to report when the upload runs.
     */
    private static ObservableSource doUpload(String urlPath, String filePath) throws Exception {
        File file = new File(filePath);
        return NetworkClient.getInstance().upload(urlPath, file);
    }

    // ================================================================
    // 缓存时间管理
    // ================================================================

    public boolean isCacheExpired(String key) {
        // Mode 0 is the private mode. A key that was never marked reads as 0, so
        // TimeUtils.isExpired receives 0 for a cache that has never been written.
        final long oldTime = AppUtils.getContext().getSharedPreferences(TAG, 0).getLong(key, 0);
        // The expiry window is decided entirely by TimeUtils.isExpired; this method only supplies
        // the stored epoch-millisecond timestamp.
        return TimeUtils.isExpired(oldTime);
    }

    public void markCacheTime(String key) {
        // Writes to the same file that isCacheExpired reads, so both must be called with the same
        // key string for a check to see the mark.
        final SharedPreferences.Editor edit = AppUtils.getContext().getSharedPreferences(TAG, 0).edit();
        // Stores milliseconds since the epoch. A key written a second time simply overwrites the
        // earlier timestamp.
        edit.putLong(key, new Date().getTime());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an isCacheExpired call made right after sees the new time in the same process.
        edit.apply();
    }

    // ================================================================
    // RewardShow（红包展示）
    // ================================================================

    public Observable<RewardShowBean> fetchRewardShow(int taskId) {
        // fromCallable delays building the request until subscription, and an exception thrown by
        // the builder reaches the subscriber as onError rather than being thrown to the caller.
        return Observable.fromCallable((Callable<RewardShowRequest>) () -> buildRewardShowRequest(taskId))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseDataTransformer(RewardShowBean.class))
                .compose(new SchedulerTransformer<>())
                .map(UserRepository::extractRewardShow)
                .doOnEach(new LoggingObserver(ApiUrls.rewardsPath));
    }

    private static RewardShowRequest buildRewardShowRequest(int taskId) throws Exception {
        RewardShowRequest req = new RewardShowRequest();
        // The server URL is resolved when the request is built at subscription time, not when
        // fetchRewardShow is called.
        req.url = ApiUrls.buildServerUrl(ApiUrls.rewardsPath);
        req.taskId = taskId;
        return req;
    }

    private static RewardShowBean extractRewardShow(ResponseWrapper d) throws Exception {
        // The cast assumes ParseDataTransformer put a RewardShowBean into data; any other type
        // throws ClassCastException inside map and ends the stream with onError.
        return (RewardShowBean) d.data;
    }

    // ================================================================
    // FillingData（保存基础资料）
    // ================================================================

    public Observable<FillingDataResponse> fetchFillingInfo(Map<String, String> requestMap) {
        // POSTs the caller's map and, on success, also stores processOfFillingData in the
        // UserInfoConfig singleton before emitting the response.
        return Observable.fromCallable((Callable<BaseRequest>) () -> buildFillingRequest(requestMap))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseDataTransformer(FillingDataResponse.class))
                .compose(new SchedulerTransformer<>())
                .map(UserRepository::extractFillingInfo)
                .doOnEach(new LoggingObserver(ApiUrls.saveBaseInfoPath));
    }

    private static BaseRequest buildFillingRequest(Map params) throws Exception {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.saveBaseInfoPath);
        // Every entry of the caller's map is copied into the request parameters, so any key
        // already present there takes the map's value, as the Map putAll contract requires.
        req.getParams().putAll(params);
        return req;
    }

    private static FillingDataResponse extractFillingInfo(ResponseWrapper r) throws Exception {
        // This side effect runs inside map, so the shared UserInfoConfig is updated before any
        // subscriber sees the response; it runs after SchedulerTransformer, on whatever thread
        // that transformer selects.
        UserInfoConfig.getInstance().processOfFillingData = ((FillingDataResponse) r.data).processOfFillingData;
        return (FillingDataResponse) r.data;
    }

    // ================================================================
    // ClaimReward（领取红包）
    // ================================================================

    public Observable<RewardResultBean> claimReward(String taskId) {
        // Same shape as fetchRewardShow, but taskId is a String here and a successful result is
        // also announced on EventBus.
        return Observable.fromCallable((Callable<RewardTakeRequest>) () -> buildRewardTakeRequest(taskId))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseDataTransformer(RewardResultBean.class))
                .compose(new SchedulerTransformer<>())
                .map(UserRepository::extractRewardResult)
                .doOnNext((io.reactivex.functions.Consumer<RewardResultBean>) UserRepository::postRewardEvent)
                .doOnEach(new LoggingObserver(ApiUrls.goRewardsPath));
    }

    private static RewardTakeRequest buildRewardTakeRequest(String taskId) throws Exception {
        RewardTakeRequest req = new RewardTakeRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.goRewardsPath);
        req.taskId = taskId;
        return req;
    }

    private static RewardResultBean extractRewardResult(ResponseWrapper v) throws Exception {
        return (RewardResultBean) v.data;
    }

    private static void postRewardEvent(RewardResultBean data) throws Exception {
        // Posts to the default EventBus; the event wraps the same RewardResultBean instance that
        // the subscriber receives.
        EventBus.getDefault().post(new OnEnvelopeOpenSuccess(data));
    }

    // ================================================================
    // LockSms（发送锁屏验证码）
    // ================================================================

    public Observable<UploadResult> sendLockSms(String phone) {
        // Returns the UploadResult from ParseResultTransformer directly, with no extractor,
        // because there is no typed payload to cast.
        return Observable.fromCallable((Callable<SendLockSmsRequest>) () -> buildSendLockSmsRequest(phone))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseResultTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.sendLockSmsPath));
    }

    private static SendLockSmsRequest buildSendLockSmsRequest(String phone) throws Exception {
        SendLockSmsRequest req = new SendLockSmsRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.sendLockSmsPath);
        // 手机号用本地保存的公钥加密后上传
        String pk_feizao = (String) Prefs.get("public_key");
        // Only the encrypted form goes into the mobile field; the plain phone number is never set
        // on the request.
        req.mobile = CryptoUtils.encrypt(pk_feizao, phone);
        return req;
    }

    // ================================================================
    // ReceivedGifts（收到的礼物列表）
    // ================================================================

    public Observable<List<MyGiftModel>> fetchReceivedGifts(String uid, boolean isOther) {
        // Here map runs before SchedulerTransformer, unlike the reward chains, so the list cast
        // happens on the thread the network call emits on.
        return Observable.fromCallable((Callable<FriendGiftRequest>) () -> buildReceivedGiftsRequest(isOther, uid))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseListTransformer(MyGiftModel.class))
                .map(UserRepository::extractGiftList)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(AccountManager.getInstance().isLoggedIn ? "/mf/user/getReceivedGifts" : "/mf/visitor/getReceivedGifts"));
    }

    private static FriendGiftRequest buildReceivedGiftsRequest(boolean isOther, String uid) throws Exception {
        FriendGiftRequest req = new FriendGiftRequest();
        // Signed-in users hit the user endpoint and everyone else the visitor endpoint; the same
        // uid and flag are sent to either one.
        req.url = ApiUrls.buildServerUrl(AccountManager.getInstance().isLoggedIn ? "/mf/user/getReceivedGifts" : "/mf/visitor/getReceivedGifts");
        // The boolean becomes an integer flag, for example isOther true is sent as 1 and false as
        // 0.
        req.isOther = isOther ? 1 : 0;
        req.uid = uid;
        return req;
    }

    private static List extractGiftList(ListResponseWrapper d) throws Exception {
        // Returns a raw List; its elements are whatever ParseListTransformer built from
        // MyGiftModel.class, and the public return type supplies the generic type.
        return (List) d.data;
    }

    // ================================================================
    // Statistics（统计）
    // ================================================================

    public Observable<StatisticsBean> fetchStatistics() {
        // Sends a GET with no parameters other than the URL; the response is cast to
        // StatisticsBean.
        return Observable.fromCallable((Callable<BaseRequest>) UserRepository::buildStatisticsRequest)
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseDataTransformer(StatisticsBean.class))
                .map(UserRepository::extractStatistics)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userStatisticsPath));
    }

    private static BaseRequest buildStatisticsRequest() throws Exception {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.userStatisticsPath);
        return req;
    }

    private static StatisticsBean extractStatistics(ResponseWrapper d) throws Exception {
        return (StatisticsBean) d.data;
    }

    // ================================================================
    // DynamicDetail / 动态详情
    // ================================================================

    public Observable<LevelInfo> fetchDynamicDetail(String uid) {
        // Reuses FriendGiftRequest and sets only uid, so isOther keeps whatever default that class
        // gives it.
        return Observable.fromCallable((Callable<FriendGiftRequest>) () -> buildDynamicRequest(uid))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseDataTransformer(LevelInfo.class))
                .map(UserRepository::extractDynamicDetail)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(AccountManager.getInstance().isLoggedIn ? ApiUrls.extraInfoPath : ApiUrls.visitorUserExtraInfoPath));
    }

    private static FriendGiftRequest buildDynamicRequest(String uid) throws Exception {
        FriendGiftRequest req = new FriendGiftRequest();
        // The same login check as the gifts request picks between the signed-in and visitor
        // extra-info paths.
        req.url = ApiUrls.buildServerUrl(AccountManager.getInstance().isLoggedIn ? ApiUrls.extraInfoPath : ApiUrls.visitorUserExtraInfoPath);
        req.uid = uid;
        return req;
    }

    private static LevelInfo extractDynamicDetail(ResponseWrapper d) throws Exception {
        return (LevelInfo) d.data;
    }

    // ================================================================
    // DeleteAccount（注销账户）
    // ================================================================

    public Observable<UploadResult> deleteAccount(String vcode) {
        // Sends the verification code by GET to lockAccountPath and emits only the UploadResult,
        // with no local state changed here.
        return Observable.fromCallable((Callable<DeleteAccountRequest>) () -> buildDeleteAccountRequest(vcode))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseResultTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.lockAccountPath));
    }

    private static DeleteAccountRequest buildDeleteAccountRequest(String vcode) throws Exception {
        DeleteAccountRequest req = new DeleteAccountRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.lockAccountPath);
        // vcode is set through a setter rather than a public field, so any check or formatting it
        // performs happens before the request is sent.
        req.setVcode(vcode);
        return req;
    }

    // ================================================================
    // VipLevel（VIP 等级）
    // ================================================================

    public Observable<BalanceResponse> fetchVipLevel() {
        // On success the vipLevel from the response is pushed into UserInfoConfig, after
        // SchedulerTransformer and before logging.
        return Observable.fromCallable((Callable<BaseRequest>) UserRepository::buildVipLevelRequest)
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseDataTransformer(BalanceResponse.class))
                .compose(new SchedulerTransformer<>())
                .map(UserRepository::extractVipLevel)
                .doOnNext((io.reactivex.functions.Consumer<BalanceResponse>) UserRepository::applyVipLevel)
                .doOnEach(new LoggingObserver(ApiUrls.businessConfigPath));
    }

    private static BaseRequest buildVipLevelRequest() throws Exception {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.businessConfigPath);
        return req;
    }

    private static BalanceResponse extractVipLevel(ResponseWrapper r) throws Exception {
        return (BalanceResponse) r.data;
    }

    private static void applyVipLevel(BalanceResponse b) throws Exception {
        // Only the vipLevel field of the BalanceResponse is copied into the shared config; the
        // rest of the response goes only to the subscriber.
        UserInfoConfig.getInstance().updateVipLevel(b.vipLevel);
    }

    // ================================================================
    // VipLevelById（按等级 ID 获取）
    // ================================================================

    public Observable<BalanceResponse> fetchVipLevelById(int vipLevelId) {
        // Uses the same path and the same VIP-level update as fetchVipLevel; the only difference
        // is the id sent with the request.
        return Observable.fromCallable((Callable<AssetRequest>) () -> buildVipLevelByIdRequest(vipLevelId))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseDataTransformer(BalanceResponse.class))
                .compose(new SchedulerTransformer<>())
                .map(UserRepository::extractVipLevelById)
                .doOnNext((io.reactivex.functions.Consumer<BalanceResponse>) UserRepository::applyVipLevelOnLoad)
                .doOnEach(new LoggingObserver(ApiUrls.businessConfigPath));
    }

    /**
     * AssetRequest is reused only for its id field. The path is the same businessConfigPath.
     */
    private static AssetRequest buildVipLevelByIdRequest(int vipLevelId) throws Exception {
        AssetRequest req = new AssetRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.businessConfigPath);
        // The int argument is copied into id unchanged, so 0 or a negative value is sent as it is.
        req.id = vipLevelId;
        return req;
    }

    private static BalanceResponse extractVipLevelById(ResponseWrapper r) throws Exception {
        return (BalanceResponse) r.data;
    }

    private static void applyVipLevelOnLoad(BalanceResponse b) throws Exception {
        // Identical in effect to applyVipLevel, so whichever of the two VIP fetches emits last
        // decides the stored level.
        UserInfoConfig.getInstance().updateVipLevel(b.vipLevel);
    }

    // ================================================================
    // FamiliarRank（亲密度排行）
    // ================================================================

    public Observable<List<FamiliarRankBean>> fetchFamiliarRank(int page, String uid) {
        // The path is a literal string shared by the builder and the logger, so a change to it
        // must be made in both places.
        return Observable.fromCallable((Callable<GetFamiliarRankRequest>) () -> buildFamiliarRankRequest(page, uid))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseListTransformer(FamiliarRankBean.class))
                .map(UserRepository::extractFamiliarList)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/intimacyList"));
    }

    private static GetFamiliarRankRequest buildFamiliarRankRequest(int page, String uid) throws Exception {
        GetFamiliarRankRequest req = new GetFamiliarRankRequest();
        req.url = ApiUrls.buildServerUrl("/mf/user/intimacyList");
        // page is passed as given; this method performs no bounds check and does not decide
        // whether numbering starts at 0 or 1.
        req.page = page;
        req.uid = uid;
        return req;
    }

    private static List extractFamiliarList(ListResponseWrapper d) throws Exception {
        // Returns the raw list built by ParseListTransformer for FamiliarRankBean.
        return (List) d.data;
    }

    // ================================================================
    // CoinPay（代币支付）
    // ================================================================

    public Observable<String> payByCoin(String alipay) {
        // Unlike the other chains there is no ParseData or ParseResult step and no
        // SchedulerTransformer: ResponseStringTransformer emits a String, and the subscription
        // decides the thread.
        return Observable.fromCallable((Callable<CoinPayRequest>) () -> buildCoinPayRequest(alipay))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseStringTransformer())
                .doOnEach(new LoggingObserver("/recharge/coinPay"));
    }

    private static CoinPayRequest buildCoinPayRequest(String alipay) throws Exception {
        CoinPayRequest req = new CoinPayRequest();
        // This URL is a fixed absolute address and does not go through ApiUrls.buildServerUrl, so
        // changing the server base URL does not affect it.
        req.url = "https://open.example/recharge/coinPay";
        // The base parameters come from SignUtils using the payment APP_KEY and are then combined
        // with the alipay argument below.
        Map b = SignUtils.getBaseParams(PayConstants.APP_KEY);
        // setParams installs the map that SignUtils.buildParams returns, so the request parameters
        // are exactly what that helper produces.
        req.setParams(SignUtils.buildParams(alipay, b));
        return req;
    }
    // ================================================================
    // WhoLikeMe（谁喜欢我）
    // ================================================================

    public Observable<WhoLikeMeResponse> fetchWhoLikeMe(int page) {
        // Reuses GetFamiliarRankRequest for its page field only; uid is never set for this
        // endpoint.
        return Observable.fromCallable((Callable<GetFamiliarRankRequest>) () -> buildWhoLikeMeRequest(page))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseDataTransformer(WhoLikeMeResponse.class))
                .map(UserRepository::extractWhoLikeMe)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.likeListPath));
    }

    private static GetFamiliarRankRequest buildWhoLikeMeRequest(int page) throws Exception {
        GetFamiliarRankRequest req = new GetFamiliarRankRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.likeListPath);
        req.page = page;
        return req;
    }

    private static WhoLikeMeResponse extractWhoLikeMe(ResponseWrapper r) throws Exception {
        return (WhoLikeMeResponse) r.data;
    }

    // ================================================================
    // AutoPickupVoiceAndText（自动应答语音/文字）
    // ================================================================

    public Observable<AutoPickupVoiceAndTextResponse> fetchAutoPickupVoiceAndText(int type) {
        // Sends type unchanged to greetListPath; this method assigns no meaning to particular type
        // values.
        return Observable.fromCallable((Callable<GetAutoPickupVoiceAndTextRequest>) () -> buildAutoPickupVoiceAndTextRequest(type))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseDataTransformer(AutoPickupVoiceAndTextResponse.class))
                .map(UserRepository::extractAutoPickupVoiceAndText)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.greetListPath));
    }

    private static GetAutoPickupVoiceAndTextRequest buildAutoPickupVoiceAndTextRequest(int type) throws Exception {
        GetAutoPickupVoiceAndTextRequest req = new GetAutoPickupVoiceAndTextRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.greetListPath);
        req.type = type;
        return req;
    }

    private static AutoPickupVoiceAndTextResponse extractAutoPickupVoiceAndText(ResponseWrapper r) throws Exception {
        return (AutoPickupVoiceAndTextResponse) r.data;
    }

    // ================================================================
    // AutoPickupSetting（自动应答设置）
    // ================================================================

    public Observable<AutoPickupSettingResponse> fetchAutoPickupSetting() {
        // GET with only the URL; the settings payload is cast to AutoPickupSettingResponse.
        return Observable.fromCallable((Callable<BaseRequest>) UserRepository::buildAutoPickupSettingRequest)
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseDataTransformer(AutoPickupSettingResponse.class))
                .map(UserRepository::extractAutoPickupSetting)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.greetSettingsPath));
    }

    private static BaseRequest buildAutoPickupSettingRequest() throws Exception {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.greetSettingsPath);
        return req;
    }

    private static AutoPickupSettingResponse extractAutoPickupSetting(ResponseWrapper r) throws Exception {
        return (AutoPickupSettingResponse) r.data;
    }

    // ================================================================
    // DeleteFriendById（按 ID 删除好友）
    // ================================================================

    public Observable<UploadResult> deleteFriendById(int id) {
        // POSTs a single int id to greetDelPath and emits only the result.
        return Observable.fromCallable((Callable<DeleteRequest>) () -> buildDeleteByIdRequest(id))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseResultTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.greetDelPath));
    }

    private static DeleteRequest buildDeleteByIdRequest(int id) throws Exception {
        DeleteRequest req = new DeleteRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.greetDelPath);
        req.id = id;
        return req;
    }

    // ================================================================
    // DeleteByIds（批量删除好友，type=3）
    // ================================================================

    public Observable<UploadResult> deleteByIds(String idString) {
        // Sends the caller's id string as is with a fixed type of 3; the list format is not parsed
        // or checked here.
        return Observable.fromCallable((Callable<DeleteRequest>) () -> buildDeleteByIdsRequest(idString))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseResultTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.greetDelBatchPath));
    }

    private static DeleteRequest buildDeleteByIdsRequest(String idString) throws Exception {
        DeleteRequest req = new DeleteRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.greetDelBatchPath);
        // An empty or null idString is passed straight through, so any validation is left to the
        // server.
        req.ids = idString;
        // The type is always 3 for this request and cannot be changed by the caller.
        req.type = 3;
        return req;
    }

    // ================================================================
    // UpdateRemarks（更新好友备注）
    // ================================================================

    public Observable<UploadResult> updateRemarks(int friendId, String remark) {
        // friendId goes into the request's id field and the remark text is sent unchanged,
        // including an empty string.
        return Observable.fromCallable((Callable<UpdateRemarksRequest>) () -> buildUpdateRemarksRequest(friendId, remark))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseResultTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.greetUpdateAudioRemarkPath));
    }

    private static UpdateRemarksRequest buildUpdateRemarksRequest(int friendId, String remark) throws Exception {
        UpdateRemarksRequest req = new UpdateRemarksRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.greetUpdateAudioRemarkPath);
        req.id = friendId;
        req.remark = remark;
        return req;
    }

    // ================================================================
    // OtherGetInfo（获取其他用户额外信息：systemId 等）
    // ================================================================

    public Observable<UserExtraInfo> fetchUserExtraInfo(String uid) {
        // POSTs for another user's data and asks only for the systemId field.
        return Observable.fromCallable((Callable<GetUserExtraRequest>) () -> buildUserExtraInfoRequest(uid))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseDataTransformer(UserExtraInfo.class))
                .map(UserRepository::extractUserExtraInfo)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/otherGetInfo"));
    }

    private static GetUserExtraRequest buildUserExtraInfoRequest(String uid) throws Exception {
        GetUserExtraRequest req = new GetUserExtraRequest();
        req.url = ApiUrls.buildServerUrl("/mf/user/otherGetInfo");
        req.targetUid = uid;
        // The requested field is fixed, so the returned UserExtraInfo can only be expected to
        // carry systemId from this call.
        req.field = "systemId";
        return req;
    }

    private static UserExtraInfo extractUserExtraInfo(ResponseWrapper r) throws Exception {
        return (UserExtraInfo) r.data;
    }

    // ================================================================
    // PayInfo（获取支付信息）
    // ================================================================

    public Observable<PayInfo> fetchPayInfo() {
        // No SchedulerTransformer is composed here, so the emitting thread depends on
        // NetworkClient and on how the caller subscribes.
        return Observable.fromCallable((Callable<BaseRequest>) UserRepository::buildPayInfoRequest)
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseDataTransformer(PayInfo.class))
                .map(UserRepository::extractPayInfo)
                .doOnEach(new LoggingObserver(ApiUrls.payInfoPath));
    }

    private static BaseRequest buildPayInfoRequest() throws Exception {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.payInfoPath);
        return req;
    }

    private static PayInfo extractPayInfo(ResponseWrapper r) throws Exception {
        return (PayInfo) r.data;
    }

    // ================================================================
    // CertifyAlipay（支付宝实名认证）
    // ================================================================

    public Observable<AlipayCertifyResult> certifyAlipay(String alipayAuthCode) {
        // Like fetchPayInfo, this chain has no SchedulerTransformer, so callers must choose their
        // own threads.
        return Observable.fromCallable((Callable<AlipayCertifyRequest>) () -> buildAlipayCertifyRequest(alipayAuthCode))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseDataTransformer(AlipayCertifyResult.class))
                .map(UserRepository::extractAlipayCertify)
                .doOnEach(new LoggingObserver(ApiUrls.alipayUserAuthPath));
    }

    private static AlipayCertifyRequest buildAlipayCertifyRequest(String code) throws Exception {
        AlipayCertifyRequest req = new AlipayCertifyRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.alipayUserAuthPath);
        // The authorisation code from the caller is sent as is in the code field.
        req.code = code;
        return req;
    }

    private static AlipayCertifyResult extractAlipayCertify(ResponseWrapper r) throws Exception {
        return (AlipayCertifyResult) r.data;
    }

    // ================================================================
    // RankData（排行榜数据）
    // ================================================================

    public Observable<RankDataBean> fetchRankData() {
        // Reuses UploadUserLocationRequest and sets only its URL, so any other fields keep that
        // class's defaults.
        return Observable.fromCallable((Callable<UploadUserLocationRequest>) UserRepository::buildRankDataRequest)
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseDataTransformer(RankDataBean.class))
                .map(UserRepository::extractRankData)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.rankDataPath));
    }

    private static UploadUserLocationRequest buildRankDataRequest() throws Exception {
        UploadUserLocationRequest req = new UploadUserLocationRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.rankDataPath);
        return req;
    }

    private static RankDataBean extractRankData(ResponseWrapper r) throws Exception {
        return (RankDataBean) r.data;
    }

    // ================================================================
    // RichCharmRank（财富/魅力排行）
    // ================================================================

    public Observable<RichCharmRankBean> fetchRichCharmRank(String param1, String param2, String contentType) {
        // Note the argument order: the builder takes contentType first, while this method takes it
        // last.
        return Observable.fromCallable((Callable<RankRequest>) () -> buildRichCharmRankRequest(contentType, param1, param2))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseDataTransformer(RichCharmRankBean.class))
                .map(UserRepository::extractRichCharmRank)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.giftRankPath));
    }

    private static RankRequest buildRichCharmRankRequest(String contentType, String param1, String param2) throws Exception {
        RankRequest req = new RankRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.giftRankPath);
        req.contentType = contentType;
        // param1 becomes rankType and param2 becomes timeType; for example fetchRichCharmRank("a",
        // "b", "c") sends rankType a, timeType b and contentType c.
        req.rankType = param1;
        req.timeType = param2;
        return req;
    }

    private static RichCharmRankBean extractRichCharmRank(ResponseWrapper r) throws Exception {
        return (RichCharmRankBean) r.data;
    }

    // ================================================================
    // LoveRank
    // ================================================================

    public Observable<LoveRankBean> fetchLoveRank(String param1, String param2, String contentType) {
        // Sends to the same giftRankPath as fetchRichCharmRank, and maps param1 and param2 the
        // same way.
        return Observable.fromCallable((Callable<RankRequest>) () -> buildLoveRankRequest(contentType, param1, param2))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseDataTransformer(LoveRankBean.class))
                .map(UserRepository::extractLoveRank)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.giftRankPath));
    }

    private static RankRequest buildLoveRankRequest(String contentType, String param1, String param2) throws Exception {
        // Field for field the same as buildRichCharmRankRequest; only the response class differs
        // between the two rank fetches.
        RankRequest req = new RankRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.giftRankPath);
        req.contentType = contentType;
        req.rankType = param1;
        req.timeType = param2;
        return req;
    }

    private static LoveRankBean extractLoveRank(ResponseWrapper r) throws Exception {
        return (LoveRankBean) r.data;
    }

    // ================================================================
    // SetConfig（用户配置设置）
    // ================================================================

    /**
     * 用户配置设置
     */
    public Observable<UploadResult> setUserConfig(boolean in, String value) {
        // Building the request is left entirely to ConfigRequest.createConfigWithValue. This method adds only
        // the URL.
        return Observable.fromCallable((Callable<ConfigRequest>) () -> buildSetConfigRequest(in, value))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseResultTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildSetConfigRequest(boolean in, String value) throws Exception {
        // The in flag and value are passed through unchanged; only the URL is decided here.
        return ConfigRequest.createConfigWithValue(ApiUrls.buildServerUrl("/mf/user/setConfig"), in, value);
    }

    // ================================================================
    // Block（黑名单）
    // ================================================================

    public Observable<UploadResult> addBlack(String uid) {
        // POSTs the uid to the add-blacklist path and emits the result without changing local
        // state.
        return Observable.fromCallable((Callable<BlackRequest>) () -> buildAddBlackRequest(uid))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseResultTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/user/addBlack"));
    }

    private static BlackRequest buildAddBlackRequest(String uid) throws Exception {
        BlackRequest req = new BlackRequest();
        req.url = ApiUrls.buildServerUrl("/user/addBlack");
        // uid is set through a setter on BlackRequest, as in the remove request below.
        req.setUid(uid);
        return req;
    }

    public Observable<UploadResult> removeBlack(String uid) {
        // Mirrors addBlack but uses the remove path; both go through the same parse and scheduler
        // steps.
        return Observable.fromCallable((Callable<BlackRequest>) () -> buildRemoveBlackRequest(uid))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseResultTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/user/remBlack"));
    }

    private static BlackRequest buildRemoveBlackRequest(String uid) throws Exception {
        BlackRequest req = new BlackRequest();
        req.url = ApiUrls.buildServerUrl("/user/remBlack");
        req.setUid(uid);
        return req;
    }

    // ================================================================
    // PersonInfo（获取 Person 信息）
    // ================================================================

    public Observable<Person> fetchPerson(String province, String city, String area) {
        // Sends the three location strings unchanged to personInfoPath and casts the result to
        // Person.
        return Observable.fromCallable((Callable<PersonRequest>) () -> buildPersonRequest(province, city, area))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseDataTransformer(Person.class))
                .map(UserRepository::extractPerson)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.personInfoPath));
    }

    private static PersonRequest buildPersonRequest(String province, String city, String area) throws Exception {
        PersonRequest req = new PersonRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.personInfoPath);
        // Null or empty location parts are copied as given; no default is filled in here.
        req.province = province;
        req.city = city;
        req.area = area;
        return req;
    }
    private static Person extractPerson(ResponseWrapper r) throws Exception {
        return (Person) r.data;
    }

    // ================================================================
    // UserExtraInfo（/user/getUserExtraInfo）
    // ================================================================

    public Observable<UserExtraInfo> fetchUserExtraDetail(String uid) {
        // GET request with only uid; it shares the UserExtraInfo response type with
        // fetchUserExtraInfo but uses a different endpoint.
        return Observable.fromCallable((Callable<UserExtraInfoRequest>) () -> buildUserExtraDetailRequest(uid))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ParseDataTransformer(UserExtraInfo.class))
                .map(UserRepository::extractUserExtraDetail)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/user/getUserExtraInfo"));
    }

    private static UserExtraInfoRequest buildUserExtraDetailRequest(String uid) throws Exception {
        UserExtraInfoRequest req = new UserExtraInfoRequest();
        req.url = ApiUrls.buildServerUrl("/user/getUserExtraInfo");
        req.uid = uid;
        return req;
    }

    private static UserExtraInfo extractUserExtraDetail(ResponseWrapper r) throws Exception {
        return (UserExtraInfo) r.data;
    }

    // ================================================================
    // Attention（关注/取消关注）
    // ================================================================

    public Observable<UploadResult> removeAttention(String targetUid) {
        // After a successful reply an AttentionEvent carrying false is posted, so listeners can
        // drop the follow without fetching again.
        return Observable.fromCallable((Callable<BaseRequest>) () -> buildRemoveAttentionRequest(targetUid))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseResultTransformer())
                .compose(new SchedulerTransformer())
                .doOnNext((io.reactivex.functions.Consumer<UploadResult>) r -> postRemoveAttentionEvent(targetUid, r))
                .doOnEach(new LoggingObserver(ApiUrls.removeAttentionPath));
    }

    private static BaseRequest buildRemoveAttentionRequest(String targetUid) throws Exception {
        String url = ApiUrls.buildServerUrl(ApiUrls.removeAttentionPath);
        // The uid is appended as is, with no URL encoding; for example targetUid 42 gives the
        // server URL followed by ?removeAttentionUid=42.
        url += "?removeAttentionUid=" + targetUid;
        BaseRequest req = new BaseRequest();
        req.url = url;
        return req;
    }

    private static void postRemoveAttentionEvent(String uid, UploadResult r) throws Exception {
        // The UploadResult is not read; the event is posted for any emitted result that passed
        // ParseResultTransformer.
        AttentionEvent event = new AttentionEvent(false, uid);
        EventBus.getDefault().post(event);
    }

    public Observable<UploadResult> addAttention(String uid) {
        // Same shape as removeAttention, but it posts an AttentionEvent carrying true after a
        // successful reply.
        return Observable.fromCallable((Callable<BaseRequest>) () -> buildAddAttentionRequest(uid))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseResultTransformer())
                .compose(new SchedulerTransformer())
                .doOnNext((io.reactivex.functions.Consumer<UploadResult>) r -> postAddAttentionEvent(uid, r))
                .doOnEach(new LoggingObserver(ApiUrls.attentionPath));
    }

    private static BaseRequest buildAddAttentionRequest(String uid) throws Exception {
        BaseRequest req = new BaseRequest();
        String url = ApiUrls.buildServerUrl(ApiUrls.attentionPath);
        // uid is appended as is, with no encoding, for example uid 42 adds ?attentionUid=42 to the
        // server URL.
        url += "?attentionUid=" + uid;
        req.url = url;
        return req;
    }

    private static void postAddAttentionEvent(String uid, UploadResult r) throws Exception {
        AttentionEvent event = new AttentionEvent(true, uid);
        EventBus.getDefault().post(event);
    }

    // ================================================================
    // Config（用户配置信息）
    // ================================================================

    public Observable<UserInfoConfig> fetchUserInfoConfig() {
        // The two doOnNext steps run in order for each result: first the shared config is
        // refreshed from the reply, then the clean flag may be raised.
        return Observable.fromCallable((Callable<BaseRequest>) UserRepository::buildUserInfoConfigRequest)
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseDataTransformer(UserInfoConfig.class))
                .map(UserRepository::extractUserInfoConfig)
                .compose(new SchedulerTransformer())
                .doOnNext((io.reactivex.functions.Consumer<UserInfoConfig>) UserRepository::applyUserInfoConfig)
                .doOnNext((io.reactivex.functions.Consumer<UserInfoConfig>) UserRepository::markCleanedIfNeeded)
                .doOnEach(new LoggingObserver(ApiUrls.myInfoPath));
    }

    private static BaseRequest buildUserInfoConfigRequest() throws Exception {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.myInfoPath);
        return req;
    }

    private static UserInfoConfig extractUserInfoConfig(ResponseWrapper r) throws Exception {
        return (UserInfoConfig) r.data;
    }

    private static void applyUserInfoConfig(UserInfoConfig config) throws Exception {
        // Copies the fetched config into the singleton; the fetched object itself is still the one
        // emitted to subscribers.
        UserInfoConfig.getInstance().updateFromInfo(config);
    }

    private static void markCleanedIfNeeded(UserInfoConfig config) throws Exception {
        // The flag is only ever set to true here; a reply with showCleaned false leaves any
        // earlier true value in place.
        if (config.showCleaned) {
            UserInfoConfig.getInstance().updateNeedShowClean(true);
        }
    }

    // ================================================================
    // Person（按用户ID获取 Person 实体）
    // ================================================================

    public Observable<Person> fetchPersonByUid(String uid) {
        // POSTs with the uid in the query string and casts the reply to Person.
        return Observable.fromCallable((Callable<BaseRequest>) () -> buildPersonByUidRequest(uid))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseDataTransformer(Person.class))
                .map(UserRepository::extractPersonByUid)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userInfoPath));
    }

    private static BaseRequest buildPersonByUidRequest(String uid) throws Exception {
        BaseRequest req = new BaseRequest();
        // The uid is concatenated without encoding, for example uid 7 gives the user-info URL
        // followed by ?uid=7.
        req.url = ApiUrls.buildServerUrl(ApiUrls.userInfoPath) + "?uid=" + uid;
        return req;
    }

    private static Person extractPersonByUid(ResponseWrapper r) throws Exception {
        // The cast assumes ParseDataTransformer built a Person; a different type ends the stream
        // with ClassCastException.
        return (Person) r.data;
    }
}
