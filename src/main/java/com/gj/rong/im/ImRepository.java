/*
 * Wraps the server's IM, gift, red-package, emoticon, blacklist and follow endpoints as RxJava
 * Observables exposed through one shared singleton. Most public methods share one chain:
 * fromCallable runs a private builder that fills a request object with its URL and parameters,
 * NetworkClient sends it by get, post or upload, a response transformer parses the body into the
 * named bean class or list, and a small static helper casts ResponseWrapper.data or returns
 * ListResponse.list. Because the builder runs inside fromCallable, a fresh request is built on
 * every subscription and a builder exception arrives as onError rather than being thrown at call
 * time. A few chains add side effects: loadUserInfos preloads avatars, loadUserAsset writes coin
 * and VIP level into UserInfoConfig, and followUser and unfollowUser post a FollowEvent on
 * EventBus.
 */
package com.gj.rong.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lormedex.feizao.event.FollowEvent;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyBean;
import com.gj.basemodule.db.model.ChatMessage;
import com.gj.basemodule.db.model.RecommendUserBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.bean.BannerBean;
import com.gj.rong.bean.MessageListBean;
import com.gj.rong.bean.MessageSettingsBean;
import com.gj.rong.model.ActivityItem;
import com.gj.rong.model.AnimationRequest;
import com.gj.rong.model.AnimationResult;
import com.gj.rong.model.AssetRequest;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.BalanceResponse;
import com.gj.rong.model.BlackRequest;
import com.gj.rong.model.CallLogBean;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.EmoticonBean;
import com.gj.rong.model.EmoticonRequest;
import com.gj.rong.model.GiftSendRequest;
import com.gj.rong.model.GiftSendResult;
import com.gj.rong.model.GiftToUserResult;
import com.gj.rong.model.PairRequest;
import com.gj.rong.model.QueryRequest;
import com.gj.rong.model.QueryResult;
import com.gj.rong.model.ReadMessageRequest;
import com.gj.rong.model.RedPackageOpenRequest;
import com.gj.rong.model.RedPackageSendRequest;
import com.gj.rong.model.ReportRequest;
import com.gj.rong.model.SendRecruitRPBean;
import com.gj.rong.model.SessionStatusBean;
import com.gj.rong.model.SocialConfigBean;
import com.gj.rong.net.request.IntimacyRequest;
import com.gj.rong.net.request.SendMessageRequest;
import com.gj.rong.net.request.SessionStatusRequest;
import com.gj.rong.net.request.SessionUserRequest;
import com.gj.rong.net.request.UserInfoRequest;
import com.gj.rong.room.message.RedPackageInfo;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ListResponseTransformer;
import tv.zenlemex.core.network.response.ObjectResponseTransformer;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ResultTransformer;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.rx.DefaultTransformer;

/**
 * IM相关接口
 */
public class ImRepository {
    /**
     * Log tag used by the send methods' Logger.log calls so their call-time traces can be filtered
     * together.
     */
    private static final String TAG = "IMRepository";
    /**
     * Created eagerly when the class loads; the class holds no mutable fields, so every caller
     * shares this one stateless instance.
     */
    private static final ImRepository INSTANCE = new ImRepository();

    /**
     * Private so getInstance is the only way to obtain the repository.
     */
    private ImRepository() {
    }

    public static ImRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Only the message-page and private-message builders prefix their paths with this; every
     * builder after buildSendVoiceRequest goes through ApiUrls.buildServerUrl instead.
     */
    public String getBaseUrl() {
        return Consts.BASE_URL_SERVER;
    }

    /**
     * ====================================================================
     * 消息页
     * ====================================================================
     */

    /**
     * 获取消息设置
     */
    public Observable<MessageSettingsBean> getSettings() {
        // The builder runs at subscription time, so each subscription issues a new GET; the cast
        // in parseSettings happens before DefaultTransformer is composed.
        return Observable.fromCallable(this::buildSettingsRequest)
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(MessageSettingsBean.class))
                .map(ImRepository::parseSettings)
                .compose(new DefaultTransformer<>());
    }

    /**
     * The settings request carries only a URL built from unreadMsgNumPath and sets no parameters.
     */
    private BaseRequest buildSettingsRequest() throws Exception {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.url = getBaseUrl() + ApiUrls.unreadMsgNumPath;
        return baseRequest;
    }

    /**
     * The cast holds only while ObjectResponseTransformer upstream is built with
     * MessageSettingsBean.class; change one without the other and the ClassCastException reaches
     * the subscriber as onError.
     */
    private static MessageSettingsBean parseSettings(ResponseWrapper result) throws Exception {
        return (MessageSettingsBean) result.data;
    }

    /**
     * 获取消息列表
     */
    public Observable<MessageListBean> getMessageList() {
        // Unlike getSettings, no DefaultTransformer is composed here, so whatever it adds in the
        // other chains is absent and is left to the subscriber.
        return Observable.fromCallable(this::buildMessageListRequest)
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(MessageListBean.class))
                .map(ImRepository::parseMessageList);
    }

    /**
     * A POST to a fixed path with no parameters set on the request.
     */
    private BaseRequest buildMessageListRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = getBaseUrl() + "/IM/getMessageList";
        return request;
    }

    private static MessageListBean parseMessageList(ResponseWrapper result) throws Exception {
        return (MessageListBean) result.data;
    }

    /**
     * 获取会话用户信息，并预加载用户头像
     *
     * @param sessionId 会话ID列表
     * @param activity  用于加载头像的页面
     */
    public Observable<List<IMUserInfo>> loadUserInfos(@NonNull List<String> sessionId,
                                             FragmentActivity activity) {
        // The request is built on the subscribing thread; observeOn(Schedulers.io()) then moves
        // the POST, the list parsing and the avatar preload in doOnNext onto an IO thread, which
        // keeps the activity reference until the preload call.
        return Observable.fromCallable(() -> buildUserInfoRequest(sessionId))
                .observeOn(Schedulers.io())
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(IMUserInfo.class))
                .map(ImRepository::extractUserInfos)
                .doOnNext(userInfos -> {
                    // A null or empty list skips preloading; either way doOnNext passes the list
                    // downstream unchanged.
                    if (userInfos != null && !userInfos.isEmpty()) {
                        List<String> headPics = new ArrayList<>();
                        for (IMUserInfo info : userInfos) {
                            // Each entry contributes its headPic, null included, so headPics has
                            // the same length and order as userInfos.
                            headPics.add(info.headPic);
                        }
                        // The activity given to loadUserInfos is handed straight to the preloader,
                        // so a null activity reaches it unchecked.
                        HeadPicPreloader.preload(activity, headPics);
                    }
                });
    }

    private UserInfoRequest buildUserInfoRequest(List<String> sessionId) throws Exception {
        UserInfoRequest request = new UserInfoRequest();
        request.url = getBaseUrl() + "/IM/getMessageUserInfoList";
        // 列表转为以逗号分隔的字符串
        request.ids = sessionId.toString().replace("[", "").replace("]", "");
        return request;
    }

    private static List<IMUserInfo> extractUserInfos(ListResponse result) throws Exception {
        // If list is null, RxJava 2's map rejects the null with a NullPointerException delivered
        // as onError; the same holds for every list and data helper in this class.
        return result.list;
    }

    /**
     * 单个会话 用户信息列表
     *
     * @param sessionId 会话ID
     */
    public Observable<List<IMUserInfo>> loadUserInfosBySession(@NonNull String sessionId,
                                                      final boolean scrollToEnd) {
        // Hits the same user-info endpoint as loadUserInfos but for one session, and has no
        // avatar-preloading step.
        return Observable.fromCallable(() -> buildUserInfoBySessionRequest(sessionId))
                .observeOn(Schedulers.io())
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(IMUserInfo.class))
                .map(ImRepository::extractUserInfosBySession);
    }

    private UserInfoRequest buildUserInfoBySessionRequest(String sessionId) throws Exception {
        UserInfoRequest request = new UserInfoRequest();
        request.url = getBaseUrl() + "/IM/getMessageUserInfoList";
        // The single session ID is sent as given, with no bracket stripping or joining.
        request.ids = sessionId;
        return request;
    }

    private static List<IMUserInfo> extractUserInfosBySession(ListResponse result) throws Exception {
        return result.list;
    }

    /**
     * 获取会话状态
     *
     * @param sessionId 会话ID
     */
    public Observable<List<SessionStatusBean>> loadSessionStatus(@NonNull String sessionId) {
        // Same shape as loadUserInfosBySession: built on the subscribing thread, then POSTed and
        // parsed on an IO thread.
        return Observable.fromCallable(() -> buildSessionStatusRequest(sessionId))
                .observeOn(Schedulers.io())
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(SessionStatusBean.class))
                .map(ImRepository::extractSessionStatuses);
    }

    private SessionStatusRequest buildSessionStatusRequest(@androidx.annotation.NonNull String sessionId) throws Exception {
        SessionStatusRequest request = new SessionStatusRequest();
        // Posts the session ID to getSessStatus and expects a list of SessionStatusBean in return.
        request.url = getBaseUrl() + "/IM/getSessStatus";
        request.sessionId = sessionId;
        return request;
    }

    private static List<SessionStatusBean> extractSessionStatuses(ListResponse result) throws Exception {
        return result.list;
    }

    /**
     * 获取为您推荐数据列表
     *
     * @param sessionId 会话ID
     */
    public Observable<List<RecommendUserBean>> loadRecommendList(@NonNull String sessionId) {
        // The recommendation list depends on the current user's gender, which is read when the
        // builder runs at subscription rather than when this method is called.
        return Observable.fromCallable(() -> buildRecommendRequest(sessionId))
                .observeOn(Schedulers.io())
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(RecommendUserBean.class))
                .map(ImRepository::extractRecommendList);
    }

    private SessionUserRequest buildRecommendRequest(@androidx.annotation.NonNull String sessionId) throws Exception {
        SessionUserRequest request = new SessionUserRequest();
        request.url = getBaseUrl() + ApiUrls.queryStatusPath;
        request.sessionId = sessionId;
        // A female current user sends userType 3 and every other user sends 2, so switching
        // accounts between calls changes the value on the next subscription.
        request.userType = UserInfoConfig.getInstance().isFemale() ? 3 : 2;
        return request;
    }

    private static List<RecommendUserBean> extractRecommendList(ListResponse result) throws Exception {
        return result.list;
    }

    /**
     * 获取亲密度
     *
     * @param uid 用户ID
     */
    public Observable<List<IntimacyBean>> loadIntimacy(@NonNull String uid) {
        // doOnEach at the end passes every notification (next, error and complete) to a
        // LoggingObserver labelled with the intimacy path.
        return Observable.fromCallable(() -> buildIntimacyRequest(uid))
                .observeOn(Schedulers.io())
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(IntimacyBean.class))
                .map(ImRepository::extractIntimacyList)
                .doOnEach(new LoggingObserver("/mf/message/getIntimacy"));
    }

    private IntimacyRequest buildIntimacyRequest(@androidx.annotation.NonNull String uid) throws Exception {
        IntimacyRequest request = new IntimacyRequest();
        request.url = getBaseUrl() + "/mf/message/getIntimacy";
        // The uid is sent as given; the NonNull annotation is a lint hint and is not checked at
        // runtime.
        request.uid = uid;
        return request;
    }

    private static List<IntimacyBean> extractIntimacyList(ListResponse data) throws Exception {
        return data.list;
    }

    /**
     * ====================================================================
     * IM 接口方法
     * ====================================================================
     */

    /**
     * 发送私聊消息,将本地消息发送到服务器
     *
     * @param type 消息类型
     * @param toUid 对方ID
     * @param message 消息内容
     * @param picPath 本地图片路径，为null时表示没有图片
     * @param picUrl 上传成功后的图片url，为空时表示没有图片上传
     * @param greetContent 打招呼内容
     * @param isQuickReply 是否为快捷回复，0：否，1：是
     */
    public Observable<CustomExtra> sendPrivateMessage(final String type, final String toUid, final String message,
                                             final String picPath, final String picUrl, final AutoGreetContentBean greetContent,
                                             final int isQuickReply) {

        // Logging happens when the method is called, even if the returned Observable is never
        // subscribed, and includes the full message text and picture path.
        Logger.log(TAG, "sendPrivateMessage: type:" + type + " toUid:" + toUid + " message:" + message +
                " pic:" + picPath + " isQuickReply " + isQuickReply, true);
        // upload is used instead of post because the request may carry a local picture File.
        return Observable.fromCallable(() -> buildSendMessageRequest(type, toUid, isQuickReply, picUrl, message, picPath, greetContent))
                .flatMap(NetworkClient.getInstance()::upload)
                .compose(new ObjectResponseTransformer<>(CustomExtra.class))
                .map(ImRepository::parseSendMessageResult)
                .compose(new DefaultTransformer<>());
    }

    private SendMessageRequest buildSendMessageRequest(String type, String toUid, int isQuickReply,
                                                       String picUrl, String message, String picPath,
                                                       AutoGreetContentBean greetContent) throws Exception {
        SendMessageRequest request = new SendMessageRequest();
        request.url = getBaseUrl() + "/mf/business/sendMsg";
        request.type = type;
        request.toUid = toUid;
        request.quickReply = isQuickReply;
        // With no uploaded picUrl the text goes in message; with one, the same text goes in
        // picMessage instead, e.g. picUrl "x.jpg" and message "hi" leaves message null and
        // picMessage "hi".
        if(TextUtils.isEmpty(picUrl)){
            request.message = message;
        }else{
            request.picMessage = message;
        }
        // A local file is attached only for a non-null path, so a caller with an already uploaded
        // picture can pass picPath null and send only picUrl.
        request.picFile = picPath == null ? null : new File(picPath);
        // An empty picUrl is normalised to null so the field is left out rather than sent as an
        // empty string.
        request.picUrl = TextUtils.isEmpty(picUrl) ? null : picUrl;

        //打招呼消息
        if (greetContent != null) {
            if (greetContent.getText() != null && TextUtils.equals("TxtMsg", type)) {
                // For a "TxtMsg" with greeting text, the greeting's content replaces the typed
                // text: autoGreetText gets it and message is cleared; picMessage, if set above, is
                // left as is.
                request.autoGreetText = greetContent.getText().getContent();
                request.message = null; //具体消息内容不添加
            }
            if (greetContent.getImage() != null && TextUtils.equals("ImgMsg", type)) {
                // For an "ImgMsg" with a greeting image, the greeting's URL replaces the local
                // file: autoGreetImage is set and picFile cleared, while picUrl keeps whatever was
                // set above.
                request.autoGreetImage = greetContent.getImage().getUrl();
                request.picFile = null;  //具体图片内容不添加
            }
        }
        return request;
    }

    private static CustomExtra parseSendMessageResult(ResponseWrapper response) throws Exception {
        // Casts the parsed payload, which ObjectResponseTransformer built as a CustomExtra.
        return (CustomExtra) response.data;
    }

    /**
     * 发送私聊语音信息
     *
     * @param type  消息类型
     * @param toUid 接收方uid
     * @param message 消息内容
     * @param voicePath 语音地址
     * @param greetContent 打招呼内容
     * @param isQuickReply 是否为快捷回复，0：否，1：是
     */
    public Observable<CustomExtra> sendVoiceMessage(final String type, final String toUid, final String message,
                                           final String voicePath, final AutoGreetContentBean greetContent, final int isQuickReply) {

        // Logged at call time like sendPrivateMessage, including the local voice path.
        Logger.log(TAG, "sendVoiceMessage: type:" + type + " toUid:" + toUid + " message:" + message +
                " voicePath:" + voicePath + "isQuickReply  " + isQuickReply, true);
        // Sent with upload because the request usually carries the recorded voice File.
        return Observable.fromCallable(() -> buildSendVoiceRequest(type, toUid, isQuickReply, message, greetContent, voicePath))
                .flatMap(NetworkClient.getInstance()::upload)
                .compose(new ObjectResponseTransformer<>(CustomExtra.class))
                .map(ImRepository::parseSendVoiceResult)
                .compose(new DefaultTransformer<>());
    }

    private SendMessageRequest buildSendVoiceRequest(String type, String toUid, int isQuickReply,
                                                     String message, AutoGreetContentBean greetContent,
                                                     String voicePath) throws Exception {
        SendMessageRequest request = new SendMessageRequest();
        request.url = getBaseUrl() + "/mf/business/sendMsg";
        request.type = type;
        request.toUid = toUid;
        request.quickReply = isQuickReply;
        // Unlike the text path, message is always sent here, even when greeting content is
        // present.
        request.message = message;
        // A greeting voice URL replaces the recording; otherwise the file at voicePath is
        // attached, and a null voicePath makes new File throw a NullPointerException inside
        // fromCallable, reaching the subscriber as onError.
        if (greetContent != null && greetContent.getVoice() != null) {
            request.voiceUrl = greetContent.getVoice().getUrl();
        } else {
            request.voiceFile = new File(voicePath);
        }
        return request;
    }

    private static CustomExtra parseSendVoiceResult(ResponseWrapper response) throws Exception {
        // Casts the parsed payload to CustomExtra, the same result type as text and picture
        // messages.
        return (CustomExtra) response.data;
    }

    /**
     * 获取礼物列表
     */
    public Observable<LiveRoomGifts> loadGiftList() {
        // Here DefaultTransformer is composed before the cast in map, the reverse of getSettings;
        // the cast still runs in the same chain either way.
        return Observable.fromCallable(ImRepository::buildGiftListRequest)
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(LiveRoomGifts.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::parseGiftList)
                .doOnEach(new LoggingObserver(ApiUrls.businessGiftListPath));
    }

    /**
     * Static because the URL comes from ApiUrls.buildServerUrl and does not need getBaseUrl.
     */
    private static BaseRequest buildGiftListRequest() throws Exception {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.url = ApiUrls.buildServerUrl(ApiUrls.businessGiftListPath);
        return baseRequest;
    }

    private static LiveRoomGifts parseGiftList(ResponseWrapper response) throws Exception {
        // Casts the payload that ObjectResponseTransformer parsed as LiveRoomGifts.
        return (LiveRoomGifts) response.data;
    }

    /**
     * 获取打招呼消息
     */
    public Observable<AutoGreetContentBean> loadAutoGreetContent() {
        // Fetches the greeting content that sendPrivateMessage and sendVoiceMessage take as
        // greetContent.
        return Observable.fromCallable(ImRepository::buildAutoGreetRequest)
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(AutoGreetContentBean.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::parseAutoGreetContent)
                .doOnEach(new LoggingObserver(ApiUrls.autoGreetContentPath));
    }

    private static BaseRequest buildAutoGreetRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        // A GET with no parameters beyond the URL built from autoGreetContentPath.
        request.url = ApiUrls.buildServerUrl(ApiUrls.autoGreetContentPath);
        return request;
    }

    private static AutoGreetContentBean parseAutoGreetContent(ResponseWrapper response) throws Exception {
        return (AutoGreetContentBean) response.data;
    }

    /**
     * 获取VIP礼物列表
     */
    public Observable<LiveRoomGifts> loadVipGiftList() {
        // Returns the same LiveRoomGifts type as loadGiftList, but from the chat-room gift path.
        return Observable.fromCallable(ImRepository::buildVipGiftRequest)
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(LiveRoomGifts.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::parseVipGiftList)
                .doOnEach(new LoggingObserver(ApiUrls.chatRoomGiftListPath));
    }

    private static BaseRequest buildVipGiftRequest() throws Exception {
        BaseRequest baseRequest = new BaseRequest();
        // Only the path differs from buildGiftListRequest.
        baseRequest.url = ApiUrls.buildServerUrl(ApiUrls.chatRoomGiftListPath);
        return baseRequest;
    }

    private static LiveRoomGifts parseVipGiftList(ResponseWrapper response) throws Exception {
        return (LiveRoomGifts) response.data;
    }

    /**
     * 获取帐号余额，并更新本地金币与VIP等级
     *
     * @param assetType 消费项
     */
    public Observable<BalanceResponse> loadUserAsset(final int assetType) {
        // doOnNext writes the balance into UserInfoConfig before the subscriber's onNext sees it,
        // so local state is already updated when the subscriber runs.
        return Observable.fromCallable(() -> buildAssetRequest(assetType))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(BalanceResponse.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::parseUserAsset)
                .doOnNext(ImRepository::applyUserAsset)
                .doOnEach(new LoggingObserver(ApiUrls.businessConfigPath));
    }

    /**
     * assetType is forwarded unchanged; its values are defined by callers and the server.
     */
    private static AssetRequest buildAssetRequest(int assetType) throws Exception {
        AssetRequest request = new AssetRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.businessConfigPath);
        request.assetType = assetType;
        return request;
    }

    private static BalanceResponse parseUserAsset(ResponseWrapper response) throws Exception {
        return (BalanceResponse) response.data;
    }

    /**
     * Coin is written before VIP level; if either update throws, the exception ends the stream
     * with onError and the subscriber gets no balance.
     */
    private static void applyUserAsset(BalanceResponse data) throws Exception {
        UserInfoConfig.getInstance().updateCoin(data.coin);
        UserInfoConfig.getInstance().updateVipLevel(data.vipLevel);
    }

    /**
     * 打赏礼物
     */
    public Observable<GiftSendResult> sendGift(String toUid, String giftId, String sessionId,
                                      int isVipGift, String giftNum) {
        // Logged at call time; sessionId is not part of this log line.
        Logger.log(TAG, "sendGift: toUid:" + toUid + " giftId:" + giftId + " isVipGift:" + isVipGift +
                " giftNum:" + giftNum, true);

        // Sent as a GET even though it changes server state, like the other gift and red-package
        // calls.
        return Observable.fromCallable(() -> buildSendGiftRequest(toUid, giftId, isVipGift, giftNum, sessionId))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(GiftSendResult.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::parseGiftResult)
                .doOnEach(new LoggingObserver(ApiUrls.businessSendGiftPath));
    }

    /**
     * The builder's parameter order differs from sendGift's (isVipGift comes before giftNum and
     * sessionId last), so check positions when editing either signature.
     */
    private static GiftSendRequest buildSendGiftRequest(String toUid, String giftId, int isVipGift,
                                                        String giftNum, String sessionId) throws Exception {
        GiftSendRequest request = new GiftSendRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.businessSendGiftPath);
        request.toUid = toUid;
        request.giftId = giftId;
        request.isVipGift = isVipGift;
        request.giftNum = giftNum;
        request.sessionId = sessionId;
        return request;
    }

    private static GiftSendResult parseGiftResult(ResponseWrapper response) throws Exception {
        // Casts the payload parsed as GiftSendResult.
        return (GiftSendResult) response.data;
    }

    /**
     * 聊天室内打赏礼物
     */
    public Observable<GiftToUserResult> sendGiftToUser(String fromUid, String toUid, String giftId, String giftNum) {
        // This log line reuses the "sendGift" label, so searching the log for it finds both
        // sendGift and sendGiftToUser; fromUid is not logged.
        Logger.log(TAG, "sendGift: toUid:" + toUid + " giftId:" + giftId + " giftNum:" + giftNum, true);

        // The builder takes toUid before fromUid, the reverse of this method's parameters.
        return Observable.fromCallable(() -> buildSendGiftToUserRequest(toUid, fromUid, giftId, giftNum))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(GiftToUserResult.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::parseGiftToUserResult)
                .doOnEach(new LoggingObserver(ApiUrls.chatRoomSendGiftPath));
    }

    /**
     * Reuses GiftSendRequest but fills fromUid instead of isVipGift and sessionId, which keep
     * their field defaults.
     */
    private static GiftSendRequest buildSendGiftToUserRequest(String toUid, String fromUid, String giftId,
                                                              String giftNum) throws Exception {
        GiftSendRequest request = new GiftSendRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.chatRoomSendGiftPath);
        request.toUid = toUid;
        request.fromUid = fromUid;
        request.giftId = giftId;
        request.giftNum = giftNum;
        return request;
    }

    private static GiftToUserResult parseGiftToUserResult(ResponseWrapper response) throws Exception {
        return (GiftToUserResult) response.data;
    }

    /**
     * 赠送动画
     *
     * @param toUid       对方uid
     * @param animationId 动画id
     */
    public Observable<AnimationResult> sendAnimation(final String toUid, final int animationId) {

        // A POST, unlike the gift calls, with the path literal repeated in the builder and the
        // logging label.
        return Observable.fromCallable(() -> buildAnimationRequest(toUid, animationId))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(AnimationResult.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::parseAnimationResult)
                .doOnEach(new LoggingObserver("/mf/chatRoom/sendAnimation"));
    }

    private static AnimationRequest buildAnimationRequest(String toUid, int animationId) throws Exception {
        AnimationRequest request = new AnimationRequest();
        request.url = ApiUrls.buildServerUrl("/mf/chatRoom/sendAnimation");
        request.toUid = toUid;
        // animationId is sent as an int exactly as passed.
        request.animationId = animationId;
        return request;
    }

    private static AnimationResult parseAnimationResult(ResponseWrapper response) throws Exception {
        return (AnimationResult) response.data;
    }

    /**
     * 发送聊天室红包
     *
     * @param roomId       聊天室id
     * @param sendRequest 发送请求
     */
    public Observable<RedPackageInfo> sendRedPackage(final String roomId, final RedPackageSendRequest sendRequest) {
        // sendRequest.toString() runs at call time, so a null sendRequest throws a
        // NullPointerException here, before any Observable exists.
        Logger.log(TAG, "roomSendRedPackage: roomId:" + roomId + " request:" + sendRequest.toString(), true);
        // The builder receives the caller's own request object, not a copy.
        return Observable.fromCallable(() -> buildRedPackageRequest(sendRequest, roomId))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(RedPackageInfo.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::parseRedPackageResult)
                .doOnEach(new LoggingObserver(ApiUrls.chatRoomSendRedPackagePath));
    }

    /**
     * Overwrites url and roomId on the caller's object, so the instance passed in is mutated;
     * resubscribing just assigns the same values again.
     */
    private static RedPackageSendRequest buildRedPackageRequest(RedPackageSendRequest sendRequest, String roomId) throws Exception {
        sendRequest.url = ApiUrls.buildServerUrl(ApiUrls.chatRoomSendRedPackagePath);
        sendRequest.roomId = roomId;
        return sendRequest;
    }

    private static RedPackageInfo parseRedPackageResult(ResponseWrapper response) throws Exception {
        return (RedPackageInfo) response.data;
    }

    /**
     * 抢红包
     *
     * @param packageId 红包Id
     * @param userId    抢红包用户Id
     */
    public Observable<RedPackageInfo> grabRedPackage(final String packageId, final String userId) {
        // Opening a red package is also a GET, with the red-package ID and grabbing user ID as
        // request fields.
        return Observable.fromCallable(() -> buildRedPackageOpenRequest(packageId, userId))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(RedPackageInfo.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::parseRedPackageOpenResult)
                .doOnEach(new LoggingObserver(ApiUrls.chatRoomOpenRedPackagePath));
    }

    private static RedPackageOpenRequest buildRedPackageOpenRequest(String packageId, String userId) throws Exception {
        RedPackageOpenRequest request = new RedPackageOpenRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.chatRoomOpenRedPackagePath);
        // The method's packageId parameter is sent in the redPackageId field.
        request.redPackageId = packageId;
        request.userId = userId;
        return request;
    }

    private static RedPackageInfo parseRedPackageOpenResult(ResponseWrapper response) throws Exception {
        return (RedPackageInfo) response.data;
    }

    /**
     * Sends an id and type as a GET and parses the reply into a QueryResult.
     */
    public Observable<QueryResult> queryInfo(String id, int type) {
        return Observable.fromCallable(() -> buildQueryRequest(id, type))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(QueryResult.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::parseQueryResult)
                .doOnEach(new LoggingObserver(ApiUrls.queryInfoPath));
    }

    private static QueryRequest buildQueryRequest(String id, int type) throws Exception {
        QueryRequest request = new QueryRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.queryInfoPath);
        request.id = id;
        request.type = type;
        // flag is fixed at 1 for every query; callers cannot change it.
        request.flag = 1;
        return request;
    }

    private static QueryResult parseQueryResult(ResponseWrapper response) throws Exception {
        return (QueryResult) response.data;
    }

    /**
     * ResultTransformer produces the UploadResult directly, so this chain has no map or cast step.
     */
    public Observable<UploadResult> submitPair(String first, String second) {
        return Observable.fromCallable(() -> buildPairRequest(first, second))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResultTransformer())
                .compose(new DefaultTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.pairPath));
    }

    /**
     * first and second are copied into the PairRequest fields of the same names.
     */
    private static PairRequest buildPairRequest(String first, String second) throws Exception {
        PairRequest request = new PairRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.pairPath);
        request.first = first;
        request.second = second;
        return request;
    }

    /**
     * 搜索表情，关键字为空时获取热门表情
     *
     * @param keyword 搜索关键字
     */
    public Observable<List<EmoticonBean>> searchEmoticons(String keyword) {
        // The request is built on the subscribing thread and observeOn moves the GET and parsing
        // onto an IO thread before DefaultTransformer is composed.
        return Observable.fromCallable(() -> buildEmoticonRequest(keyword))
                .observeOn(Schedulers.io())
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(EmoticonBean.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::extractEmoticons)
                .doOnEach(new LoggingObserver("/mf/business/emoSearch"));
    }

    private static EmoticonRequest buildEmoticonRequest(String keyword) throws Exception {
        EmoticonRequest request = new EmoticonRequest();
        // A null or empty keyword switches to the hot-emoticon endpoint and sends no keyword; e.g.
        // "" hits hotEmo while "cat" hits emoSearch with keyword "cat". The LoggingObserver label
        // stays "/mf/business/emoSearch" in both cases.
        if (TextUtils.isEmpty(keyword)) {
            request.url = ApiUrls.buildServerUrl("/mf/business/hotEmo");
        } else {
            request.url = ApiUrls.buildServerUrl("/mf/business/emoSearch");
            request.keyword = keyword;
        }
        return request;
    }

    private static List<EmoticonBean> extractEmoticons(ListResponse data) throws Exception {
        return data.list;
    }

    /**
     * 获取活动列表
     */
    // Named its items ActivityBean; ChatListCache and ChatContract read them as ActivityItem, one class.
    public Observable<List<ActivityItem>> loadActivities() {
        // Follows the emoticon pattern: IO-thread GET, list parsing, then DefaultTransformer and
        // logging.
        return Observable.fromCallable(ImRepository::buildActivitiesRequest)
                .observeOn(Schedulers.io())
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(ActivityItem.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::extractActivities)
                .doOnEach(new LoggingObserver("/mf/index/getActivities"));
    }

    private static BaseRequest buildActivitiesRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        // A GET with no parameters beyond the URL.
        request.url = ApiUrls.buildServerUrl("/mf/index/getActivities");
        return request;
    }

    private static List<ActivityItem> extractActivities(ListResponse data) throws Exception {
        return data.list;
    }

    /**
     * 将消息标记为已读
     *
     * @param messages 消息列表
     */
    // Took List<MessageRecord>: the read-receipt row MessageUploader names ChatMessage, one class.
    public Observable<UploadResult> readMessages(List<ChatMessage> messages) {
        // Like getMessageList, this chain composes no DefaultTransformer.
        return Observable.fromCallable(() -> buildReadMessageRequest(messages))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/message/readMsg"));
    }

    private static ReadMessageRequest buildReadMessageRequest(List<ChatMessage> messages) throws Exception {
        // 拼接非空的消息ID，以逗号分隔
        StringBuilder builder = new StringBuilder();
        // Worked example: IDs "a", "" and "b" become "a,b,", with a trailing comma after every
        // kept ID; null and empty IDs are skipped.
        for (int i = 0; i < messages.size(); i++) {
            String msgId = messages.get(i).getMsgId();
            if (!TextUtils.isEmpty(msgId)) {
                builder.append(msgId);
                builder.append(",");
            }
        }
        ReadMessageRequest request = new ReadMessageRequest();
        request.url = ApiUrls.buildServerUrl("/mf/message/readMsg");
        // An empty list, or one whose IDs are all empty, yields an empty msgIds string and the
        // request is still sent.
        request.msgIds = builder.toString();
        return request;
    }

    /**
     * 拉黑用户
     *
     * @param uid 用户ID
     */
    public Observable<UploadResult> addBlacklist(String uid) {
        // A POST that returns only the generic UploadResult; the caller reads success from it.
        return Observable.fromCallable(() -> buildAddBlackRequest(uid))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResultTransformer())
                .compose(new DefaultTransformer<>())
                .doOnEach(new LoggingObserver("/user/addBlack"));
    }

    private static BlackRequest buildAddBlackRequest(String uid) throws Exception {
        BlackRequest request = new BlackRequest();
        request.url = ApiUrls.buildServerUrl("/user/addBlack");
        // uid is sent as a request field, not in the URL.
        request.uid = uid;
        return request;
    }

    /**
     * 移出黑名单
     *
     * @param uid 用户ID
     */
    public Observable<UploadResult> removeBlacklist(String uid) {
        // Mirrors addBlacklist with the remBlack path.
        return Observable.fromCallable(() -> buildRemoveBlackRequest(uid))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResultTransformer())
                .compose(new DefaultTransformer<>())
                .doOnEach(new LoggingObserver("/user/remBlack"));
    }

    private static BlackRequest buildRemoveBlackRequest(String uid) throws Exception {
        BlackRequest request = new BlackRequest();
        // Only the path differs from buildAddBlackRequest.
        request.url = ApiUrls.buildServerUrl("/user/remBlack");
        request.uid = uid;
        return request;
    }

    /**
     * 获取通话记录列表
     *
     * @param page 页码
     */
    public Observable<List<CallLogBean>> loadCallLogs(final int page) {
        // Paged call logs; each subscription fetches the page given at call time.
        return Observable.fromCallable(() -> buildCallLogRequest(page))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(CallLogBean.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::extractCallLogs)
                .doOnEach(new LoggingObserver(ApiUrls.callLogsPath));
    }

    private static BaseRequest buildCallLogRequest(int page) throws Exception {
        BaseRequest request = new BaseRequest();
        // The page number is appended to the finished URL as a query string, e.g. page 2 gives the
        // call-logs URL followed by "?page=2".
        request.url = ApiUrls.buildServerUrl(ApiUrls.callLogsPath) + "?page=" + page;
        return request;
    }

    private static List<CallLogBean> extractCallLogs(ListResponse data) throws Exception {
        return data.list;
    }

    /**
     * 获取社交配置
     */
    public Observable<SocialConfigBean> loadSocialConfig() {
        // The logging label is the literal "/social/getConfig" while the request uses
        // ApiUrls.socialConfigPath.
        return Observable.fromCallable(ImRepository::buildSocialConfigRequest)
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(SocialConfigBean.class))
                .map(ImRepository::parseSocialConfig)
                .compose(new DefaultTransformer<>())
                .doOnEach(new LoggingObserver("/social/getConfig"));
    }

    private static BaseRequest buildSocialConfigRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        // A GET with no parameters.
        request.url = ApiUrls.buildServerUrl(ApiUrls.socialConfigPath);
        return request;
    }

    private static SocialConfigBean parseSocialConfig(ResponseWrapper response) throws Exception {
        return (SocialConfigBean) response.data;
    }

    /**
     * 关注用户
     *
     * @param uid 被关注用户ID
     */
    public Observable<UploadResult> followUser(final String uid) {
        // doOnNext posts the FollowEvent only after a successful result arrives; an error skips
        // it, so listeners never see a follow that failed.
        return Observable.fromCallable(() -> buildFollowRequest(uid))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResultTransformer())
                .compose(new DefaultTransformer<>())
                .doOnNext(result -> postFollowEvent(uid, result))
                .doOnEach(new LoggingObserver(ApiUrls.attentionPath));
    }

    private static BaseRequest buildFollowRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        // The uid is concatenated into the query string without encoding, e.g. uid "123" gives
        // "?attentionUid=123".
        request.url = ApiUrls.buildServerUrl(ApiUrls.attentionPath) + "?attentionUid=" + uid;
        return request;
    }

    /**
     * The result is ignored; the event's first argument is true for a follow and carries the
     * target uid.
     */
    private static void postFollowEvent(String uid, UploadResult data) throws Exception {
        EventBus.getDefault().post(new FollowEvent(true, uid));
    }

    /**
     * 取消关注用户
     *
     * @param uid 被取消关注用户ID
     */
    public Observable<UploadResult> unfollowUser(final String uid) {
        // Mirrors followUser, posting the event only after the request succeeds.
        return Observable.fromCallable(() -> buildUnfollowRequest(uid))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResultTransformer())
                .compose(new DefaultTransformer<>())
                .doOnNext(result -> postUnfollowEvent(uid, result))
                .doOnEach(new LoggingObserver(ApiUrls.removeAttentionPath));
    }

    private static BaseRequest buildUnfollowRequest(String uid) throws Exception {
        // Same concatenation as buildFollowRequest but with the removeAttentionUid parameter.
        String url = ApiUrls.buildServerUrl(ApiUrls.removeAttentionPath) + "?removeAttentionUid=" + uid;
        BaseRequest request = new BaseRequest();
        request.url = url;
        return request;
    }

    private static void postUnfollowEvent(String uid, UploadResult data) throws Exception {
        // Posts a FollowEvent with false, the counterpart of postFollowEvent's true.
        EventBus.getDefault().post(new FollowEvent(false, uid));
    }

    /**
     * 获取banner
     *
     * @param bType banner类型
     */
    public Observable<BannerBean> loadBanners(int bType) {
        // The cast runs before DefaultTransformer, as in getSettings and loadSocialConfig.
        return Observable.fromCallable(() -> buildBannerRequest(bType))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(BannerBean.class))
                .map(ImRepository::parseBanners)
                .compose(new DefaultTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.bannerPath));
    }

    private static BaseRequest buildBannerRequest(int bType) throws Exception {
        BaseRequest request = new BaseRequest();
        // Unlike buildCallLogRequest, the query string is joined to the path before buildServerUrl
        // is called, e.g. bType 1 passes bannerPath plus "?bType=1".
        request.url = ApiUrls.buildServerUrl(ApiUrls.bannerPath + "?bType=" + bType);
        return request;
    }

    private static BannerBean parseBanners(ResponseWrapper response) throws Exception {
        // Casts the payload parsed as BannerBean.
        return (BannerBean) response.data;
    }

    /**
     * 举报用户
     *
     * @param uid    被举报用户ID
     * @param reason 举报原因
     */
    public Observable<UploadResult> submitReport(final String uid, final String reason) {
        // A POST returning only the generic UploadResult.
        return Observable.fromCallable(() -> buildReportRequest(uid, reason))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResultTransformer())
                .compose(new DefaultTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.reportUserInfoPath));
    }

    private static ReportRequest buildReportRequest(String uid, String reason) throws Exception {
        ReportRequest request = new ReportRequest();
        // reportUserInfoPath has no leading slash (StatsReporter joins it to the stat base, which ends in "/").
        request.url = ApiUrls.buildServerUrl("/" + ApiUrls.reportUserInfoPath);
        request.uid = uid;
        // uid and reason are sent as given.
        request.reason = reason;
        return request;
    }

    /**
     * 招募红包
     *
     * @param inviteUid 用户uid
     * @param coin      金额
     */
    public Observable<SendRecruitRPBean> loadRecruitReward(final String inviteUid, final String coin) {
        // A GET whose parameters go in the request's parameter map rather than in typed fields.
        return Observable.fromCallable(() -> buildRecruitRequest(inviteUid, coin))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(SendRecruitRPBean.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::parseRecruitResult)
                .doOnEach(new LoggingObserver(ApiUrls.sendRecruitRedPackagePath));
    }

    private static BaseRequest buildRecruitRequest(String inviteUid, String coin) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.sendRecruitRedPackagePath);
        // Parameters go in getParams under "uid" and "coin"; the coin amount stays a String as
        // passed.
        request.getParams().put("uid", inviteUid);
        request.getParams().put("coin", coin);
        return request;
    }

    private static SendRecruitRPBean parseRecruitResult(ResponseWrapper response) throws Exception {
        return (SendRecruitRPBean) response.data;
    }

    /**
     * 获取红包详情
     * @param redPackageId  红包ID
     */
    public Observable<RedPackageInfo> loadRedPackageDetail(final String redPackageId) {
        // Fetches red-package details from openRecruitRedPackagePath, parsing them into the same
        // RedPackageInfo type as grabRedPackage.
        return Observable.fromCallable(() -> buildRedPackageDetailRequest(redPackageId))
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(RedPackageInfo.class))
                .compose(new DefaultTransformer<>())
                .map(ImRepository::parseRedPackageDetail)
                .doOnEach(new LoggingObserver(ApiUrls.openRecruitRedPackagePath));
    }

    private static BaseRequest buildRedPackageDetailRequest(String redPackageId) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.openRecruitRedPackagePath);
        // The ID goes in the parameter map under "redPackageId", matching the field name
        // RedPackageOpenRequest uses.
        request.getParams().put("redPackageId", redPackageId);
        return request;
    }

    private static RedPackageInfo parseRedPackageDetail(ResponseWrapper response) throws Exception {
        // Casts the payload parsed as RedPackageInfo.
        return (RedPackageInfo) response.data;
    }
}
