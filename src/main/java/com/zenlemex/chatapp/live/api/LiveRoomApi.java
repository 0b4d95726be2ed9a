/*
 * Wraps the live-room server endpoints as RxJava Observables, one public method per call, all
 * reached through a single shared instance. Every method builds the same chain:
 * Observable.fromCallable creates a request object lazily at subscription, flatMap hands it to
 * NetworkClient's post, get or upload, and a transformer shapes the reply. ResponseTransformer
 * emits an UploadResult, DataTransformer emits a ResponseWrapper whose data is cast to the model,
 * and ListResponseTransformer emits a ListResponse whose list is returned. Most chains compose
 * SchedulerTransformer, but several leave threading to the caller, and every chain ends with a
 * LoggingObserver tagged with the endpoint path. Nothing is sent until subscription, and each
 * subscription builds a fresh request.
 */
package com.zenlemex.chatapp.live.api;

import android.text.TextUtils;

import com.lormedex.feizao.common.util.CheckUtils;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.zenlemex.chatapp.live.model.AnchorBean;
import com.zenlemex.chatapp.live.model.AnchorFans;
import com.zenlemex.chatapp.live.model.FansRankPiece;
import com.zenlemex.chatapp.live.model.GetLiveAudiences;
import com.zenlemex.chatapp.live.model.InviteResult;
import com.zenlemex.chatapp.live.model.LiveBeautyEffect;
import com.zenlemex.chatapp.live.model.LiveBroadcastCard;
import com.zenlemex.chatapp.live.model.LiveFansRankBean;
import com.zenlemex.chatapp.live.model.LiveGame;
import com.zenlemex.chatapp.live.model.LiveOpenBoxBean;
import com.zenlemex.chatapp.live.model.LivePackage;
import com.zenlemex.chatapp.live.model.LiveRoomConfig;
import com.zenlemex.chatapp.live.model.LiveRoomExtraInfo;
import com.zenlemex.chatapp.live.model.LiveRoomInfoBean;
import com.zenlemex.chatapp.live.model.LiveState;
import com.zenlemex.chatapp.live.model.PKRankBean;
import com.zenlemex.chatapp.live.model.PlayingState;
import com.zenlemex.chatapp.live.model.RoomAdmin;
import com.zenlemex.chatapp.live.model.RoomUser;
import com.zenlemex.chatapp.live.model.ShareContent;
import com.zenlemex.chatapp.live.model.ShareInfo;
import com.zenlemex.chatapp.live.model.SlideRoomRecord;
import com.zenlemex.chatapp.live.model.SlideRoomResult;
import com.zenlemex.chatapp.live.request.EditRoomRequest;
import com.zenlemex.chatapp.live.request.MidRequest;
import com.zenlemex.chatapp.live.request.OpenBoxRequest;
import com.zenlemex.chatapp.live.request.OwnerRoomRequest;
import com.zenlemex.chatapp.live.request.PkRankRequest;
import com.zenlemex.chatapp.live.request.ReportRoomRequest;
import com.zenlemex.chatapp.live.request.ReportViewRequest;
import com.zenlemex.chatapp.live.request.RidRequest;
import com.zenlemex.chatapp.live.request.RoomRequest;
import com.zenlemex.chatapp.live.request.SendMsgRequest;
import com.zenlemex.chatapp.live.request.SlideRoomRequest;
import com.zenlemex.chatapp.live.util.ReportEncoder;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseTransformer;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.network.response.DataTransformer;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.JsonUtil;

/**
 * 直播房间相关的网络
 */
public class LiveRoomApi {

    /**
     * Eagerly created singleton. The class holds no other fields, so one instance serves all
     * callers without shared mutable state.
     */
    private static final LiveRoomApi instance = new LiveRoomApi();

    /**
     * Private so that getInstance is the only way to obtain the API object.
     */
    private LiveRoomApi() {
    }

    public static LiveRoomApi getInstance() {
        return instance;
    }

    /**
     * 上报截屏
     */
    public Observable<UploadResult> reportScreen(String mid, int type, int result) {
        // Posts mid, type and result to the screenshot-report endpoint. The reply goes through
        // ResponseTransformer, so subscribers get an UploadResult rather than a parsed model.
        return Observable.fromCallable(() -> {
                    ReportScreenRequest request = new ReportScreenRequest();
                    // The path is a literal here rather than an ApiUrls constant, and the same
                    // literal is repeated as the LoggingObserver tag below. Change both together
                    // so the logs keep naming the real endpoint.
                    request.url = ApiUrls.buildServerUrl("/room/reportScreen");
                    request.mid = mid;
                    request.type = type;
                    request.result = result;
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/room/reportScreen"));
    }

    /**
     * 获取默认配置
     */
    public Observable<UploadResult> fetchDefaultConfig() {
        // The request carries only the URL, with no other fields set. The reply is reduced to an
        // UploadResult like the write calls, even though this fetches configuration.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.liveDefaultConfigPath);
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.liveDefaultConfigPath));
    }

    /**
     * 获取房间的分享文字
     *
     * @param mid 房间号
     */
    public Observable<String> fetchRoomShareText(String mid) {
        // The room number goes into the URL as the rid query parameter, concatenated as is, rather
        // than as a request field. For example, mid "1001" gives a URL ending in "?rid=1001".
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomShareTextPath) + "?rid=" + mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new DataTransformer(ShareInfo.class))
                .map((r) -> {
                    // DataTransformer emits a ResponseWrapper whose data field holds the parsed
                    // ShareInfo, hence the two casts. The steps that follow pass info.content
                    // through CheckUtils.decode, parse the resulting string as JSON into
                    // ShareContent, and keep only its text. An exception in any step reaches the
                    // subscriber as onError. RxJava 2 also signals an error if a map step returns
                    // null.
                    return (ShareInfo) ((ResponseWrapper) r).data;
                })
                .map((info) -> CheckUtils.decode(info.content))
                .map((str) -> JsonUtil.getInstance().fromJson(str, ShareContent.class))
                .map((content) -> {
                    // Last step of the decode chain. Only the plain share text is emitted, and the
                    // rest of ShareContent is dropped.
                    return ((ShareContent) content).text;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.roomShareTextPath));
    }

    /**
     * 获取平台状态
     */
    public Observable<LiveState> getLiveState() {
        // Unlike most methods here, the unwrapping map comes after SchedulerTransformer rather
        // than before it. The cast therefore runs downstream of any thread switch that transformer
        // makes, but the emitted LiveState is the same either way.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.canILivePath);
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new DataTransformer(LiveState.class))
                .compose(new SchedulerTransformer())
                .map((r) -> {
                    return (LiveState) ((ResponseWrapper) r).data;
                })
                .doOnEach(new LoggingObserver(ApiUrls.canILivePath));
    }

    /**
     * 获取视频播放的 URL 列表
     */
    public Observable<List<String>> getPlayUrls() {
        // Uses GET and composes no SchedulerTransformer, so the thread the list arrives on depends
        // on NetworkClient and the caller's own scheduling.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.playUrlListPath);
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(String.class))
                .map((ListResponse<String> r) -> {
                    // ListResponseTransformer is typed, so the list needs no cast and is emitted
                    // as a single List value rather than item by item.
                    return r.list;
                })
                .doOnEach(new LoggingObserver(ApiUrls.playUrlListPath));
    }

    /**
     * 获取主播粉丝数
     */
    public Observable<AnchorFans> getAnchorFans(String mid) {
        // The mid is sent as a "mid" query parameter appended to the URL rather than set on a
        // request object. The fan count comes back as the data of a ResponseWrapper.
        return Observable.fromCallable(() -> {
                    String url = ApiUrls.buildServerUrl(ApiUrls.anchorFansPath) + "?mid=" + mid;
                    BaseRequest request = new BaseRequest();
                    request.url = url;
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new DataTransformer(AnchorFans.class))
                .map((r) -> {
                    return (AnchorFans) ((ResponseWrapper) r).data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.anchorFansPath));
    }

    /**
     * 获取用户列表
     */
    public Observable<List<RoomUser>> getUserList(String mid) {
        // MidRequest carries mid as a request field instead of in the query string. The user list
        // is extracted from the ListResponse.
        return Observable.fromCallable(() -> {
                    MidRequest request = new MidRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomUserListPath);
                    request.mid = mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(RoomUser.class))
                .map((ListResponse<RoomUser> r) -> {
                    return r.list;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.roomUserListPath));
    }

    /**
     * 获取房间额外信息
     */
    public Observable<LiveRoomExtraInfo> getRoomExtraInfo(String mid) {
        // Posts to roomExtraInfoPath and parses LiveRoomExtraInfo. getRoomExtraSettings parses the
        // same model but uses GET on roomV5ExtraInfoPath, so the two methods are not
        // interchangeable.
        return Observable.fromCallable(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomExtraInfoPath);
                    request.mid = mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new DataTransformer(LiveRoomExtraInfo.class))
                .map((r) -> {
                    return (LiveRoomExtraInfo) ((ResponseWrapper) r).data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.roomExtraInfoPath));
    }

    /**
     * 获取房间信息
     */
    public Observable<LiveRoomInfoBean> getRoomInfo(String mid) {
        // GET on the roomV5 info endpoint with no SchedulerTransformer, so callers must pick the
        // observe thread themselves.
        return Observable.fromCallable(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomV5InfoPath);
                    request.mid = mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new DataTransformer(LiveRoomInfoBean.class))
                .map((r) -> {
                    return (LiveRoomInfoBean) ((ResponseWrapper) r).data;
                })
                .doOnEach(new LoggingObserver(ApiUrls.roomV5InfoPath));
    }

    /**
     * 获取房间信息 (应用场景：进别人房间)
     */
    public Observable<LiveRoomInfoBean> getOtherRoomInfo(String mid, String exploreUid) {
        // Same endpoint, model and chain as getRoomInfo. The only difference is that exploreUid is
        // also set on the request.
        return Observable.fromCallable(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomV5InfoPath);
                    request.mid = mid;
                    request.exploreUid = exploreUid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new DataTransformer(LiveRoomInfoBean.class))
                .map((r) -> {
                    return (LiveRoomInfoBean) ((ResponseWrapper) r).data;
                })
                .doOnEach(new LoggingObserver(ApiUrls.roomV5InfoPath));
    }

    /**
     * 获取PK 贡献榜
     */
    public Observable<PKRankBean> getPkRank(String mid) {
        // PkRankRequest carries mid as a field. The reply is unwrapped to a PKRankBean and
        // delivered through SchedulerTransformer.
        return Observable.fromCallable(() -> {
                    PkRankRequest request = new PkRankRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.pkRankPath);
                    request.mid = mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new DataTransformer(PKRankBean.class))
                .map((r) -> {
                    return (PKRankBean) ((ResponseWrapper) r).data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.pkRankPath));
    }

    /**
     * 获取房间礼物
     */
    public Observable<LiveRoomGifts> getRoomGifts(String mid) {
        // GET with no SchedulerTransformer. The gift data is cast out of the ResponseWrapper as a
        // LiveRoomGifts.
        return Observable.fromCallable(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomV5GiftsPath);
                    request.mid = mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new DataTransformer(LiveRoomGifts.class))
                .map((r) -> {
                    return (LiveRoomGifts) ((ResponseWrapper) r).data;
                })
                .doOnEach(new LoggingObserver(ApiUrls.roomV5GiftsPath));
    }

    /**
     * 获取可发送的礼物
     */
    public Observable<List<LiveGift>> getSendableGifts(String mid) {
        // Uses the same RoomRequest shape as getRoomGifts but a different endpoint. It returns a
        // flat list of LiveGift rather than a LiveRoomGifts object.
        return Observable.fromCallable(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.sendableGiftsPath);
                    request.mid = mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(LiveGift.class))
                .map((ListResponse<LiveGift> r) -> {
                    return r.list;
                })
                .doOnEach(new LoggingObserver(ApiUrls.sendableGiftsPath));
    }

    /**
     * 获取房间额外设置
     */
    public Observable<LiveRoomExtraInfo> getRoomExtraSettings(String mid) {
        // GET counterpart of getRoomExtraInfo on the roomV5 path. No SchedulerTransformer is
        // applied.
        return Observable.fromCallable(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomV5ExtraInfoPath);
                    request.mid = mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new DataTransformer(LiveRoomExtraInfo.class))
                .map((r) -> {
                    return (LiveRoomExtraInfo) ((ResponseWrapper) r).data;
                })
                .doOnEach(new LoggingObserver(ApiUrls.roomV5ExtraInfoPath));
    }

    /**
     * 获取房间配置
     */
    public Observable<LiveRoomConfig> getRoomConfig(String mid, boolean isOwner) {
        return Observable.fromCallable(() -> {
                    // The request type depends on isOwner. For example, getRoomConfig("123", true)
                    // sends an OwnerRoomRequest with mid 123 and owner 1. getRoomConfig("123",
                    // false) sends a plain RoomRequest on which owner is never set.
                    RoomRequest request = isOwner ? new OwnerRoomRequest() : new RoomRequest();
                    // The cast holds because, on this branch, the object was just built as an
                    // OwnerRoomRequest.
                    if (isOwner) {
                        ((OwnerRoomRequest) request).owner = 1;
                    }
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomV5ConfigPath);
                    request.mid = mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new DataTransformer(LiveRoomConfig.class))
                .map((r) -> {
                    return (LiveRoomConfig) ((ResponseWrapper) r).data;
                })
                .doOnEach(new LoggingObserver(ApiUrls.roomV5ConfigPath));
    }

    /**
     * 获取自己的信息
     */
    public Observable<LiveBroadcastCard> getBroadcastCard() {
        // Takes no arguments. The request carries only the URL, and the reply is unwrapped to a
        // LiveBroadcastCard without a SchedulerTransformer.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.broadcastPath);
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new DataTransformer(LiveBroadcastCard.class))
                .map((r) -> {
                    return (LiveBroadcastCard) ((ResponseWrapper) r).data;
                })
                .doOnEach(new LoggingObserver(ApiUrls.broadcastPath));
    }

    /**
     * 修改房间信息
     *
     * @param mid   房间号
     * @param image 本地封面图路径，为空时不上传文件
     * @param cover 房间封面图
     * @param free  true: 免费 false:收费
     * @param fee   费用
     * @param type  类型
     */
    public Observable<UploadResult> editRoomInfo(String mid, String image, String cover, boolean free, String fee, String type) {
        // Sent through NetworkClient's upload rather than post because the request may carry a
        // File alongside the text fields.
        return Observable.fromCallable(() -> {
                    EditRoomRequest request = new EditRoomRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.editRoomInfoPath);
                    request.mid = mid;
                    request.cover = cover;
                    request.free = free;
                    request.fee = fee;
                    request.type = type;
                    // TextUtils.isEmpty treats both null and "" as empty, so either leaves image
                    // null. A non-empty path is wrapped in a File without checking that the file
                    // exists.
                    request.image = TextUtils.isEmpty(image) ? null : new File(image);
                    return request;
                }).flatMap(NetworkClient.getInstance()::upload)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.editRoomInfoPath));
    }

    /**
     * 打开宝箱
     *
     * @param mid    直播间ID
     * @param giftId 宝箱id
     * @param orProp 道具，为 null 时不传
     */
    public Observable<LiveOpenBoxBean> openBox(String mid, String giftId, String orProp) {
        // Posts the box gift id and room id and unwraps a LiveOpenBoxBean from the reply.
        return Observable.fromCallable(() -> {
                    OpenBoxRequest request = new OpenBoxRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.openBoxPath);
                    request.giftId = giftId;
                    request.mid = mid;
                    // Passing null for orProp leaves prop at whatever the request object holds by
                    // default, so no prop value is assigned.
                    if (orProp != null) {
                        request.prop = orProp;
                    }
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new DataTransformer(LiveOpenBoxBean.class))
                .map((r) -> {
                    return (LiveOpenBoxBean) ((ResponseWrapper) r).data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.openBoxPath));
    }

    /**
     * 获取美颜美型数据
     */
    public Observable<List<LiveBeautyEffect>> getBeautyEffects() {
        // Another literal path that must match its LoggingObserver tag. No room id is sent, only
        // the URL.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl("/effect/index");
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(LiveBeautyEffect.class))
                .map((ListResponse<LiveBeautyEffect> r) -> {
                    return r.list;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/effect/index"));
    }

    /**
     * 获取所有类别礼物列表
     */
    public Observable<List<LiveGift>> getAllGifts(String mid) {
        // MidRequest sends mid as a field. The reply is read as a list of LiveGift, the same
        // element type that getSendableGifts returns.
        return Observable.fromCallable(() -> {
                    MidRequest request = new MidRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.allGiftsPath);
                    request.mid = mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(LiveGift.class))
                .map((ListResponse<LiveGift> r) -> {
                    return r.list;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.allGiftsPath));
    }

    /**
     * 获取当前房间背包信息
     */
    public Observable<LivePackage> getRoomPackage(String mid) {
        // Setting mid before url makes no difference, because both are assigned before the
        // callable returns the request.
        return Observable.fromCallable(() -> {
                    RoomRequest request = new RoomRequest();
                    request.mid = mid;
                    request.url = ApiUrls.buildServerUrl(ApiUrls.packageInfoPath);
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new DataTransformer(LivePackage.class))
                .map((r) -> {
                    return (LivePackage) ((ResponseWrapper) r).data;
                })
                .doOnEach(new LoggingObserver(ApiUrls.packageInfoPath));
    }

    /**
     * 添加管理
     */
    public Observable<UploadResult> setAdmin(String mid) {
        // The mid argument is sent as the setAdminUid query parameter, concatenated as is. The
        // reply is only an UploadResult.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.setAdminPath) + "?setAdminUid=" + mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.setAdminPath));
    }

    /**
     * 删除管理
     */
    public Observable<UploadResult> unsetAdmin(String mid) {
        // Mirror of setAdmin. The argument goes in the unsetAdminUid query parameter.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.unsetAdminPath) + "?unsetAdminUid=" + mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.unsetAdminPath));
    }

    /**
     * 管理列表
     */
    public Observable<List<RoomAdmin>> getAdminList(String mid) {
        // Here mid is sent under the query name "mid", unlike setAdmin and unsetAdmin, which send
        // it under their own names.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.getAdminsPath) + "?mid=" + mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(RoomAdmin.class))
                .map((ListResponse<RoomAdmin> r) -> {
                    return r.list;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.getAdminsPath));
    }

    /**
     * 邀请用户
     */
    public Observable<InviteResult> inviteUser(String mid) {
        // The argument is sent as the invitedUid query parameter. The InviteResult is unwrapped
        // from the ResponseWrapper.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.privateRoomInvitePath) + "?invitedUid=" + mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new DataTransformer(InviteResult.class))
                .map((r) -> {
                    return (InviteResult) ((ResponseWrapper) r).data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.privateRoomInvitePath));
    }

    /**
     * 获取主播房间贡献榜
     *
     * @param rid  rid 房间id
     * @param type 榜单类型
     * @param page 页码
     */
    public Observable<LiveFansRankBean> getFansRank(String rid, String type, int page) {
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    // The page size is fixed at 10 and only the page varies. For example, rid
                    // "88", type "day" and page 2 give "?rid=88&type=day&page=2&limit=10".
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomRankListPath) + "?rid=" + rid
                            + "&type=" + type + "&page=" + page + "&limit=10";
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new DataTransformer(LiveFansRankBean.class))
                .map((r) -> {
                    return (LiveFansRankBean) ((ResponseWrapper) r).data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.roomRankListPath));
    }

    /**
     * 主播房间贡献榜列表
     *
     * @param rid  rid 房间id
     * @param type 榜单类型
     * @param page 页码
     */
    public Observable<List<FansRankPiece>> getFansRankList(String rid, String type, int page) {
        // Builds exactly the same URL as getFansRank, so both hit the same endpoint with the same
        // query. Only the parsing differs: this method reads the reply through
        // ListResponseTransformer and emits just the FansRankPiece list.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.roomRankListPath) + "?rid=" + rid
                            + "&type=" + type + "&page=" + page + "&limit=10";
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(FansRankPiece.class))
                .map((ListResponse<FansRankPiece> r) -> {
                    return r.list;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.roomRankListPath));
    }


    /**
     * 获取主播房间游戏列表
     */
    public Observable<List<LiveGame>> getGameList(String mid) {
        // Literal path shared with the LoggingObserver tag. The request is a GET with mid as a
        // RoomRequest field.
        return Observable.fromCallable(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.buildServerUrl("/configCenter/gameListMenu");
                    request.mid = mid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(LiveGame.class))
                .map((ListResponse<LiveGame> r) -> {
                    return r.list;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/configCenter/gameListMenu"));
    }

    /**
     * 获取观众列表
     */
    public Observable<GetLiveAudiences> getOnlineUsers(String mid) {
        // RidRequest takes the room id through setRid rather than a public field. No
        // SchedulerTransformer is applied.
        return Observable.fromCallable(() -> {
                    RidRequest request = new RidRequest();
                    request.setRid(mid);
                    request.url = ApiUrls.buildServerUrl("/room/getOnlineUsers");
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new DataTransformer(GetLiveAudiences.class))
                .map((r) -> {
                    return (GetLiveAudiences) ((ResponseWrapper) r).data;
                })
                .doOnEach(new LoggingObserver("/room/getOnlineUsers"));
    }

    /**
     * 上下滑动切换房间接口
     *
     * @param rid  房间id
     * @param isUp true 上滑  false 下滑
     */
    public Observable<SlideRoomResult> slideRoom(String rid, boolean isUp) {
        return Observable.fromCallable(() -> {
                    SlideRoomRequest request = new SlideRoomRequest();
                    request.rid = rid;
                    // The direction is sent as the literal strings "up" or "down".
                    request.action = isUp ? "up" : "down";
                    // Stored slide records are attached only on an upward slide and only when
                    // SlideRoomRecord holds at least one. Downward slides, or an empty record set,
                    // send rid and action alone. For example, slideRoom("5", true) with two stored
                    // records sends rid 5, action "up" and both records.
                    if (isUp && SlideRoomRecord.INSTANCE.getCount() > 0) {
                        request.setRecords(SlideRoomRecord.INSTANCE.getRecords());
                        // Logs the records being sent through the Logger library. This happens
                        // inside the callable, so it runs only on subscription.
                        com.orhanobut.logger.Logger.d((Object) SlideRoomRecord.INSTANCE.getRecords());
                    }
                    request.url = ApiUrls.buildServerUrl("/room/slideUpOrDown");
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new DataTransformer(SlideRoomResult.class))
                .map((r) -> {
                    return (SlideRoomResult) ((ResponseWrapper) r).data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/room/slideUpOrDown"));
    }

    /**
     * 根据roomId 查询房间主播是否正在开播
     *
     * @param rid 房间id
     */
    public Observable<PlayingState> checkPlaying(String rid) {
        return Observable.fromCallable(() -> {
                    RidRequest request = new RidRequest();
                    request.setRid(rid);
                    // Uses the same RidRequest shape as getOnlineUsers, and the reply is unwrapped
                    // to a PlayingState. This chain does apply SchedulerTransformer.
                    request.url = ApiUrls.buildServerUrl("/roomV5/isPlaying");
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new DataTransformer(PlayingState.class))
                .map((r) -> {
                    return (PlayingState) ((ResponseWrapper) r).data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/roomV5/isPlaying"));
    }

    /**
     * 上报房间
     */
    public Observable<UploadResult> reportRoom(String rid) {
        return Observable.fromCallable(() -> {
                    ReportRoomRequest request = new ReportRoomRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.reportRoomPath);
                    // The room id goes in the rid field of a dedicated ReportRoomRequest. The
                    // reply is reduced to an UploadResult.
                    request.rid = rid;
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.reportRoomPath));
    }

    /**
     * 举报
     */
    public Observable<String> reportView(String rid, String mid) {
        // This call uses post with no response transformer, so subscribers get the raw
        // response body as text rather than unwrapped data.
        return Observable.fromCallable(() -> {
                    ReportViewRequest request = new ReportViewRequest();
                    request.url = ApiUrls.buildServerUrl("/report/view");
                    // The room id is sent as given.
                    request.rid = rid;
                    // Only the reported id is passed through ReportEncoder before sending.
                    request.reportedId = ReportEncoder.encode(mid);
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/report/view"));
    }

    /**
     * 房间消息推送  禁言
     *
     * @param rid      房间id
     * @param isUnJoin 是否是禁言
     */
    public Observable<UploadResult> sendRoomMsg(String rid, boolean isUnJoin) {
        return Observable.fromCallable(() -> {
                    SendMsgRequest request = new SendMsgRequest();
                    request.rid = rid;
                    // Maps the flag to a numeric type: 1 when isUnJoin is true, otherwise 2. No
                    // other values are produced.
                    request.type = isUnJoin ? 1 : 2;
                    // The request goes out as a GET even though it triggers a room message, with
                    // rid and type as its only fields.
                    request.url = ApiUrls.buildServerUrl("/roomV5/sendMsg");
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/roomV5/sendMsg"));
    }

    /*************************************  连麦相关接口 ***************************************/


    public Observable<GetLiveAudiences> getAudioRoomOnlineUsers(String rid) {
        // Same request shape as getOnlineUsers but on the audio-room path. It also applies no
        // SchedulerTransformer.
        return Observable.fromCallable(() -> {
                    RidRequest request = new RidRequest();
                    request.setRid(rid);
                    request.url = ApiUrls.buildServerUrl("/socialRoomAudio/getOnlineUsers");
                    return request;
                }).flatMap(NetworkClient.getInstance()::get)
                .compose(new DataTransformer(GetLiveAudiences.class))
                .map((r) -> {
                    return (GetLiveAudiences) ((ResponseWrapper) r).data;
                })
                .doOnEach(new LoggingObserver("/socialRoomAudio/getOnlineUsers"));
    }

    /**
     * 主播列表，type 为空时不传，limit 大于 0 时才传
     */
    public Observable<List<AnchorBean>> getAnchorList(int page, String type, int status, int limit) {
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    // page and status are always in the query.
                    String url = ApiUrls.buildServerUrl(ApiUrls.anchorListPath) + "?page=" + page + "&status=" + status;
                    // An empty or null type is omitted entirely rather than sent as an empty
                    // value.
                    if (!TextUtils.isEmpty(type)) {
                        url = url + "&type=" + type;
                    }
                    // limit is appended only when positive. For example, page 1, type "", status 0
                    // and limit 0 give "?page=1&status=0". Page 2, type "hot", status 1 and limit
                    // 20 give "?page=2&status=1&type=hot&limit=20".
                    request.url = limit > 0 ? url + "&limit=" + limit : url;
                    return request;
                }).flatMap(NetworkClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(AnchorBean.class))
                .map((ListResponse<AnchorBean> r) -> {
                    // Emits the AnchorBean list. No SchedulerTransformer is composed, so threading
                    // is left to the caller.
                    return r.list;
                })
                .doOnEach(new LoggingObserver(ApiUrls.anchorListPath));
    }

}
