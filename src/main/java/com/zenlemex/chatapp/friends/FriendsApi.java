package com.zenlemex.chatapp.friends;

import com.gj.basemodule.api.ApiUrls;
import tv.zenlemex.core.rx.SchedulerTransformer;
import com.zenlemex.chatapp.friends.model.TreasureListResponse;
import com.gj.rong.model.CustomExtra;
import com.gj.basemodule.api.LoggingObserver;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.GalleryInfo;
import com.zenlemex.chatapp.friends.model.VideoDateListResult;
import com.zenlemex.chatapp.friends.model.PickupResult;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.rx.RxTransformer;

/**
 * The friends part of the app's HTTP API (one singleton; each part of the app adds the calls it
 * makes, grouped below).
 */
public class FriendsApi {
    private static final FriendsApi instance = new FriendsApi();

    private FriendsApi() {
    }

    public static FriendsApi getInstance() {
        return instance;
    }

    // ---- home: friends list and greet ----

    /** One page (from 0) of the users of a business tab. */
    public Observable<List<FriendsUserBean>> getBusinessList(int page, int tab) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.businessListPath);
            request.getParams().put("page", page);
            request.getParams().put("type", tab);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseParser<>(FriendsUserBean.class))
                .map((ListResponse<FriendsUserBean> response) -> response.list)
                .compose(new RxTransformer<>());
    }

    /** One page (from 0) of the users who follow one and whom one doesn't follow back. */
    public Observable<List<FriendsUserBean>> getUserList(int page) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.fansListPath);
            request.getParams().put("page", page);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseParser<>(FriendsUserBean.class))
                .map((ListResponse<FriendsUserBean> response) -> response.list)
                .compose(new RxTransformer<>());
    }

    /** Greets the users (a dynamic's author when dynamicId is not 0): the gift messages sent. */
    public Observable<ResponseWrapper<PickupResult>> pickUp(String[] ids, long dynamicId) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.businessGreetPath);
            request.getParams().put("uids", String.join(",", ids));
            request.getParams().put("dynamicId", dynamicId);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseParser<>(PickupResult.class))
                .compose(new RxTransformer<>());
    }

    // ---- found part: treasure letter ----

    /** The users the treasure letter can be sent to. */
    public Observable<TreasureListResponse> fetchTreasureList() {
        return Observable.fromCallable(() -> request(ApiUrls.treasureListPath))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseParser<>(TreasureListResponse.class))
                .map(wrapper -> wrapper.data != null ? wrapper.data : new TreasureListResponse())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.treasureListPath));
    }

    /** Reports one private message of the given type (e.g. TxtMsg) to toUid; the answer is the message's extra. */
    public Observable<CustomExtra> sendMessage(String toUid, String message, String type) {
        return Observable.fromCallable(() -> {
                    BaseRequest request = request(ApiUrls.businessSendMsgPath);
                    request.getParams().put("toUid", toUid);
                    request.getParams().put("message", message);
                    request.getParams().put("type", type);
                    return request;
                })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseParser<>(CustomExtra.class))
                .map(wrapper -> wrapper.data != null ? wrapper.data : new CustomExtra())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.businessSendMsgPath));
    }

    private static BaseRequest request(String path) {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(path);
        return request;
    }

    // ---- home top: recommended users, video match ----

    /** The users recommended to a female user to greet. */
    public Observable<List<RecommendUserBean>> getHeartRecommend() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.businessHeartRecommendPath);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseParser<>(RecommendUserBean.class))
                .map((ListResponse<RecommendUserBean> response) -> response.list)
                .compose(new RxTransformer<>());
    }

    /** Whether the user may start video speed dating now (an error answer says why not). */
    public Observable<ResponseWrapper<Object>> checkVideoMatch() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.videoCheckMatchPath);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseParser<>(Object.class))
                .compose(new RxTransformer<>());
    }

    // ---- video dating: lists, gallery ----

    /** One page (from 0) of a dating tab's users, filtered; logged-out users get the visitor list. */
    public Observable<VideoDateListResult> getVideoDateList(int page, int tab, java.util.Map<String, Object> filter) {
        String path = com.gj.basemodule.account.AccountManager.getInstance().isLogin()
                ? ApiUrls.datingListPath : ApiUrls.visitorDatingListPath;
        return Observable.fromCallable(() -> {
            BaseRequest request = request(path);
            request.getParams().putAll(filter);
            request.getParams().put("page", page);
            request.getParams().put("type", tab);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseParser<>(VideoDateListResult.class))
                .map(wrapper -> wrapper.data != null ? wrapper.data : new VideoDateListResult())
                .compose(new RxTransformer<>());
    }

    public Observable<VideoDateListResult> getVideoDateList(int page, int tab) {
        return getVideoDateList(page, tab, new java.util.HashMap<>());
    }

    /** A user's dating gallery and online status. */
    public Observable<GalleryInfo> getGalleryInfo(String toUid) {
        String path = com.gj.basemodule.account.AccountManager.getInstance().isLogin()
                ? ApiUrls.datingGalleryPath : ApiUrls.visitorDatingGalleryPath;
        return Observable.fromCallable(() -> {
            BaseRequest request = request(path);
            request.getParams().put("toUid", toUid);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseParser<>(GalleryInfo.class))
                .map(wrapper -> wrapper.data != null ? wrapper.data : new GalleryInfo())
                .compose(new RxTransformer<>());
    }

    /** Whether the user takes video dates. */
    public Observable<Boolean> getDatingSwitch() {
        return Observable.fromCallable(() -> request(ApiUrls.datingInfoPath))
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseParser<>(com.google.gson.JsonObject.class))
                .map(wrapper -> wrapper.data != null && wrapper.data.has("dating") && wrapper.data.get("dating").getAsInt() == 1)
                .compose(new RxTransformer<>());
    }

    /** Switches video dates on or off; the answer is the saved state. */
    public Observable<Boolean> setDatingSwitch(boolean on) {
        return Observable.fromCallable(() -> {
            BaseRequest request = request(ApiUrls.datingSwitchPath);
            request.getParams().put("dating", on ? 1 : 0);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseParser<>(Object.class))
                .map(wrapper -> on)
                .compose(new RxTransformer<>());
    }
}
