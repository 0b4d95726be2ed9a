/*
 * Each request is built inside fromCallable, so nothing is built or sent until someone subscribes.
 * It is then sent through NetworkClient, its body is parsed, and RxTransformer is applied. Follow
 * and unfollow share one helper and differ only in their path. Both banner calls GET the same
 * bannerPath with no parameters, but parse the answer into different models.
 */
package com.zenlemex.chatapp.friends;

import com.gj.basemodule.api.ApiUrls;
import com.gj.rong.bean.BannerModel;
import com.gj.rong.bean.HomePopupResponse;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.network.response.UploadResultParser;
import tv.zenlemex.core.rx.RxTransformer;

/**
 * The friends list's follow calls and its banner.
 */
public class FriendsRepository {
    /**
     * Created once with the class, so getInstance returns this same object every time.
     */
    private static final FriendsRepository instance = new FriendsRepository();

    public static FriendsRepository getInstance() {
        return instance;
    }

    public Observable<UploadResult> attention(String uid) {
        return follow(ApiUrls.attentionPath, uid);
    }

    public Observable<UploadResult> cancelAttention(String uid) {
        return follow(ApiUrls.removeAttentionPath, uid);
    }

    /**
     * Both follow calls send only the target's uid and parse the answer as an UploadResult. For
     * example, attention("42") posts uid=42 to attentionPath, and cancelAttention("42") posts the
     * same to removeAttentionPath.
     */
    private Observable<UploadResult> follow(String path, String uid) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(path);
            request.getParams().put("uid", uid);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new UploadResultParser())
                .compose(new RxTransformer<>());
    }

    /** The home page's banners. */
    public Observable<BannerModel> fetchHomePopup() {
        // This call uses GET, where the follow calls use POST. Its result is the response's data
        // passed on unchanged.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.bannerPath);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ResponseParser<>(BannerModel.class))
                .map((ResponseWrapper<BannerModel> response) -> response.data)
                .compose(new RxTransformer<>());
    }

    /** The banners and popups a page shows (the family square's banner). */
    public Observable<HomePopupResponse> homePopups() {
        // Same path and method as fetchHomePopup; only the model the data is parsed into differs.
        // A null data is not swapped for an empty object here, and RxJava 2's map ends the stream
        // with an error when it returns null.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.bannerPath);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ResponseParser<>(HomePopupResponse.class))
                .map((ResponseWrapper<HomePopupResponse> response) -> response.data)
                .compose(new RxTransformer<>());
    }
}
