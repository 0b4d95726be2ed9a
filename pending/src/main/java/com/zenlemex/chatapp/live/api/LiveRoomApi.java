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

import io.reactivex.z;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseTransformer;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.network.response.UploadResultTransformer;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.JsonUtil;

/**
 * 直播房间相关的网络
 */
public class LiveRoomApi {

    /**
     * Created eagerly when the class loads. With the private constructor, this is the only
     * instance.
     */
    private static final LiveRoomApi instance = new LiveRoomApi();

    private LiveRoomApi() {
    }

    public static LiveRoomApi getInstance() {
        return instance;
    }

    /**
     * 上报截屏
     */
    public z<UploadResult> reportScreen(String mid, int type, int result) {
        return z.c(() -> {
                    ReportScreenRequest request = new ReportScreenRequest();
                    // The path is a literal here, and the same literal is passed to
                    // LoggingObserver, so a change to one must be made to the other.
                    request.url = ApiUrls.getUrl("/room/reportScreen");
                    request.mid = mid;
                    request.type = type;
                    request.result = result;
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new UploadResultTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/room/reportScreen"));
    }

    /**
     * 获取默认配置
     */
    public z<UploadResult> fetchDefaultConfig() {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.DEFAULT_CONFIG);
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new UploadResultTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.DEFAULT_CONFIG));
    }

    /**
     * 获取房间的分享文字
     *
     * @param mid 房间号
     */
    public z<String> fetchRoomShareText(String mid) {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    // The room number is sent under the query name rid and appended without
                    // encoding; string concatenation turns a null mid into the text "null".
                    request.url = ApiUrls.getUrl(ApiUrls.ROOM_SHARE_TEXT) + "?rid=" + mid;
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ResponseTransformer<>(ShareInfo.class))
                .v((r) -> {
                    // The share text is wrapped twice. The response data is a ShareInfo whose
                    // content must pass through CheckUtils.decode before it can be parsed as
                    // ShareContent JSON, and only the text field is emitted. Parsing before
                    // decoding would hand encoded text to the JSON parser.
                    return (ShareInfo) ((ResponseWrapper) r).data;
                })
                .v((info) -> CheckUtils.decode(info.content))
                .v((str) -> JsonUtil.getInstance().fromJson(str, ShareContent.class))
                .v((content) -> {
                    return ((ShareContent) content).text;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.ROOM_SHARE_TEXT));
    }

    /**
     * 获取平台状态
     */
    public z<LiveState> getLiveState() {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.LIVE_STATE);
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ResponseTransformer<>(LiveState.class))
                .a(new SchedulerTransformer())
                .v((r) -> {
                    // Here SchedulerTransformer is applied before the data is unwrapped, the
                    // reverse of the order most methods in this class use.
                    return (LiveState) ((ResponseWrapper) r).data;
                })
                .d(new LoggingObserver(ApiUrls.LIVE_STATE));
    }

    /**
     * 获取视频播放的 URL 列表
     */
    public z<List<String>> getPlayUrls() {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.PLAY_URL_LIST);
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ListResponseTransformer<>(String.class))
                .v((ListResponse<String> r) -> {
                    return r.list;
                })
                .d(new LoggingObserver(ApiUrls.PLAY_URL_LIST));
    }

    /**
     * 获取主播粉丝数
     */
    public z<AnchorFans> getAnchorFans(String mid) {
        return z.c(() -> {
                    // mid is appended to the query string instead of set as a request field;
                    // string concatenation turns a null mid into "null".
                    String url = ApiUrls.getUrl(ApiUrls.ANCHOR_FANS) + "?mid=" + mid;
                    BaseRequest request = new BaseRequest();
                    request.url = url;
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ResponseTransformer<>(AnchorFans.class))
                .v((r) -> {
                    return (AnchorFans) ((ResponseWrapper) r).data;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.ANCHOR_FANS));
    }

    /**
     * 获取用户列表
     */
    public z<List<RoomUser>> getUserList(String mid) {
        return z.c(() -> {
                    MidRequest request = new MidRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.USER_LIST);
                    request.mid = mid;
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ListResponseTransformer<>(RoomUser.class))
                .v((ListResponse<RoomUser> r) -> {
                    return r.list;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.USER_LIST));
    }

    /**
     * 获取房间额外信息
     */
    public z<LiveRoomExtraInfo> getRoomExtraInfo(String mid) {
        return z.c(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.ROOM_EXTRA_INFO);
                    request.mid = mid;
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ResponseTransformer<>(LiveRoomExtraInfo.class))
                .v((r) -> {
                    return (LiveRoomExtraInfo) ((ResponseWrapper) r).data;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.ROOM_EXTRA_INFO));
    }

    /**
     * 获取房间信息
     */
    public z<LiveRoomInfoBean> getRoomInfo(String mid) {
        return z.c(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.ROOM_INFO);
                    request.mid = mid;
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ResponseTransformer<>(LiveRoomInfoBean.class))
                .v((r) -> {
                    return (LiveRoomInfoBean) ((ResponseWrapper) r).data;
                })
                .d(new LoggingObserver(ApiUrls.ROOM_INFO));
    }

    /**
     * 获取房间信息 (应用场景：进别人房间)
     */
    public z<LiveRoomInfoBean> getOtherRoomInfo(String mid, String exploreUid) {
        // Same endpoint as getRoomInfo. The only difference is exploreUid, which getRoomInfo
        // leaves unset.
        return z.c(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.ROOM_INFO);
                    request.mid = mid;
                    request.exploreUid = exploreUid;
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ResponseTransformer<>(LiveRoomInfoBean.class))
                .v((r) -> {
                    return (LiveRoomInfoBean) ((ResponseWrapper) r).data;
                })
                .d(new LoggingObserver(ApiUrls.ROOM_INFO));
    }

    /**
     * 获取PK 贡献榜
     */
    public z<PKRankBean> getPkRank(String mid) {
        return z.c(() -> {
                    PkRankRequest request = new PkRankRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.PK_RANK);
                    request.mid = mid;
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ResponseTransformer<>(PKRankBean.class))
                .v((r) -> {
                    return (PKRankBean) ((ResponseWrapper) r).data;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.PK_RANK));
    }

    /**
     * 获取房间礼物
     */
    public z<LiveRoomGifts> getRoomGifts(String mid) {
        return z.c(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.ROOM_GIFTS);
                    request.mid = mid;
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ResponseTransformer<>(LiveRoomGifts.class))
                .v((r) -> {
                    return (LiveRoomGifts) ((ResponseWrapper) r).data;
                })
                .d(new LoggingObserver(ApiUrls.ROOM_GIFTS));
    }

    /**
     * 获取可发送的礼物
     */
    public z<List<LiveGift>> getSendableGifts(String mid) {
        return z.c(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.SENDABLE_GIFTS);
                    request.mid = mid;
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ListResponseTransformer<>(LiveGift.class))
                .v((ListResponse<LiveGift> r) -> {
                    return r.list;
                })
                .d(new LoggingObserver(ApiUrls.SENDABLE_GIFTS));
    }

    /**
     * 获取房间额外设置
     */
    public z<LiveRoomExtraInfo> getRoomExtraSettings(String mid) {
        return z.c(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.ROOM_EXTRA_SETTINGS);
                    request.mid = mid;
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ResponseTransformer<>(LiveRoomExtraInfo.class))
                .v((r) -> {
                    return (LiveRoomExtraInfo) ((ResponseWrapper) r).data;
                })
                .d(new LoggingObserver(ApiUrls.ROOM_EXTRA_SETTINGS));
    }

    /**
     * 获取房间配置
     */
    public z<LiveRoomConfig> getRoomConfig(String mid, boolean isOwner) {
        return z.c(() -> {
                    // Non-owners send a plain RoomRequest, so their request has no owner field at
                    // all rather than an owner of 0.
                    RoomRequest request = isOwner ? new OwnerRoomRequest() : new RoomRequest();
                    // The owner flag exists only on the OwnerRoomRequest subtype. The cast below
                    // matches because the same isOwner value chose that subtype.
                    if (isOwner) {
                        ((OwnerRoomRequest) request).owner = 1;
                    }
                    request.url = ApiUrls.getUrl(ApiUrls.ROOM_CONFIG);
                    request.mid = mid;
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ResponseTransformer<>(LiveRoomConfig.class))
                .v((r) -> {
                    return (LiveRoomConfig) ((ResponseWrapper) r).data;
                })
                .d(new LoggingObserver(ApiUrls.ROOM_CONFIG));
    }

    /**
     * 获取自己的信息
     */
    public z<LiveBroadcastCard> getBroadcastCard() {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.BROADCAST_CARD);
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ResponseTransformer<>(LiveBroadcastCard.class))
                .v((r) -> {
                    return (LiveBroadcastCard) ((ResponseWrapper) r).data;
                })
                .d(new LoggingObserver(ApiUrls.BROADCAST_CARD));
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
    public z<UploadResult> editRoomInfo(String mid, String image, String cover, boolean free, String fee, String type) {
        return z.c(() -> {
                    EditRoomRequest request = new EditRoomRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.EDIT_ROOM_INFO);
                    request.mid = mid;
                    request.cover = cover;
                    request.free = free;
                    request.fee = fee;
                    request.type = type;
                    // TextUtils.isEmpty is true for both null and "", so either value leaves image
                    // null and the upload carries no file; cover and the other fields are still
                    // sent.
                    request.image = TextUtils.isEmpty(image) ? null : new File(image);
                    return request;
                }).p(NetworkClient.getInstance()::upload)
                .a(new UploadResultTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.EDIT_ROOM_INFO));
    }

    /**
     * 打开宝箱
     *
     * @param mid    直播间ID
     * @param giftId 宝箱id
     * @param orProp 道具，为 null 时不传
     */
    public z<LiveOpenBoxBean> openBox(String mid, String giftId, String orProp) {
        return z.c(() -> {
                    OpenBoxRequest request = new OpenBoxRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.OPEN_BOX);
                    request.giftId = giftId;
                    request.mid = mid;
                    // With a null orProp the prop field is never assigned and keeps whatever
                    // default OpenBoxRequest gives it.
                    if (orProp != null) {
                        request.prop = orProp;
                    }
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ResponseTransformer<>(LiveOpenBoxBean.class))
                .v((r) -> {
                    return (LiveOpenBoxBean) ((ResponseWrapper) r).data;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.OPEN_BOX));
    }

    /**
     * 获取美颜美型数据
     */
    public z<List<LiveBeautyEffect>> getBeautyEffects() {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.getUrl("/effect/index");
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ListResponseTransformer<>(LiveBeautyEffect.class))
                .v((ListResponse<LiveBeautyEffect> r) -> {
                    return r.list;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/effect/index"));
    }

    /**
     * 获取所有类别礼物列表
     */
    public z<List<LiveGift>> getAllGifts(String mid) {
        return z.c(() -> {
                    MidRequest request = new MidRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.ALL_GIFTS);
                    request.mid = mid;
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ListResponseTransformer<>(LiveGift.class))
                .v((ListResponse<LiveGift> r) -> {
                    return r.list;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.ALL_GIFTS));
    }

    /**
     * 获取当前房间背包信息
     */
    public z<LivePackage> getRoomPackage(String mid) {
        return z.c(() -> {
                    RoomRequest request = new RoomRequest();
                    request.mid = mid;
                    request.url = ApiUrls.getUrl(ApiUrls.ROOM_PACKAGE);
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ResponseTransformer<>(LivePackage.class))
                .v((r) -> {
                    return (LivePackage) ((ResponseWrapper) r).data;
                })
                .d(new LoggingObserver(ApiUrls.ROOM_PACKAGE));
    }

    /**
     * 添加管理
     */
    public z<UploadResult> setAdmin(String mid) {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    // The argument named mid is sent as setAdminUid, so it identifies the user to
                    // make an admin, not a room.
                    request.url = ApiUrls.getUrl(ApiUrls.SET_ADMIN) + "?setAdminUid=" + mid;
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new UploadResultTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.SET_ADMIN));
    }

    /**
     * 删除管理
     */
    public z<UploadResult> unsetAdmin(String mid) {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    // The argument is sent as unsetAdminUid, so it identifies the user to remove
                    // from the admins.
                    request.url = ApiUrls.getUrl(ApiUrls.UNSET_ADMIN) + "?unsetAdminUid=" + mid;
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new UploadResultTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.UNSET_ADMIN));
    }

    /**
     * 管理列表
     */
    public z<List<RoomAdmin>> getAdminList(String mid) {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    // The room id goes in the query string here rather than in a request field.
                    request.url = ApiUrls.getUrl(ApiUrls.ADMIN_LIST) + "?mid=" + mid;
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ListResponseTransformer<>(RoomAdmin.class))
                .v((ListResponse<RoomAdmin> r) -> {
                    return r.list;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.ADMIN_LIST));
    }

    /**
     * 邀请用户
     */
    public z<InviteResult> inviteUser(String mid) {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    // The argument is sent as invitedUid, so it identifies the invited user.
                    request.url = ApiUrls.getUrl(ApiUrls.INVITE_USER) + "?invitedUid=" + mid;
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ResponseTransformer<>(InviteResult.class))
                .v((r) -> {
                    return (InviteResult) ((ResponseWrapper) r).data;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.INVITE_USER));
    }

    /**
     * 获取主播房间贡献榜
     *
     * @param rid  rid 房间id
     * @param type 榜单类型
     * @param page 页码
     */
    public z<LiveFansRankBean> getFansRank(String rid, String type, int page) {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    // Page size is fixed at 10. For rid "8", type "t" and page 2 the query is
                    // "?rid=8&type=t&page=2&limit=10".
                    request.url = ApiUrls.getUrl(ApiUrls.FANS_RANK) + "?rid=" + rid
                            + "&type=" + type + "&page=" + page + "&limit=10";
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ResponseTransformer<>(LiveFansRankBean.class))
                .v((r) -> {
                    return (LiveFansRankBean) ((ResponseWrapper) r).data;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.FANS_RANK));
    }

    /**
     * 主播房间贡献榜列表
     *
     * @param rid  rid 房间id
     * @param type 榜单类型
     * @param page 页码
     */
    public z<List<FansRankPiece>> getFansRankList(String rid, String type, int page) {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    // Same URL and query as getFansRank. Only the parsing differs: the response is
                    // read as a list of FansRankPiece instead of one LiveFansRankBean.
                    request.url = ApiUrls.getUrl(ApiUrls.FANS_RANK) + "?rid=" + rid
                            + "&type=" + type + "&page=" + page + "&limit=10";
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ListResponseTransformer<>(FansRankPiece.class))
                .v((ListResponse<FansRankPiece> r) -> {
                    return r.list;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.FANS_RANK));
    }


    /**
     * 获取主播房间游戏列表
     */
    public z<List<LiveGame>> getGameList(String mid) {
        return z.c(() -> {
                    RoomRequest request = new RoomRequest();
                    request.url = ApiUrls.getUrl("/configCenter/gameListMenu");
                    request.mid = mid;
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ListResponseTransformer<>(LiveGame.class))
                .v((ListResponse<LiveGame> r) -> {
                    return r.list;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/configCenter/gameListMenu"));
    }

    /**
     * 获取观众列表
     */
    public z<GetLiveAudiences> getOnlineUsers(String mid) {
        return z.c(() -> {
                    RidRequest request = new RidRequest();
                    // The argument named mid is passed to setRid, so the room id is sent as rid.
                    request.setRid(mid);
                    request.url = ApiUrls.getUrl("/room/getOnlineUsers");
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ResponseTransformer<>(GetLiveAudiences.class))
                .v((r) -> {
                    return (GetLiveAudiences) ((ResponseWrapper) r).data;
                })
                .d(new LoggingObserver("/room/getOnlineUsers"));
    }

    /**
     * 上下滑动切换房间接口
     *
     * @param rid  房间id
     * @param isUp true 上滑  false 下滑
     */
    public z<SlideRoomResult> slideRoom(String rid, boolean isUp) {
        return z.c(() -> {
                    SlideRoomRequest request = new SlideRoomRequest();
                    request.rid = rid;
                    // The server receives the direction as the literal text "up" or "down", not as
                    // a boolean.
                    request.action = isUp ? "up" : "down";
                    // Records go out only on an upward slide, and only when SlideRoomRecord holds
                    // at least one; a downward slide never carries them.
                    if (isUp && SlideRoomRecord.INSTANCE.getCount() > 0) {
                        request.setRecords(SlideRoomRecord.INSTANCE.getRecords());
                        com.d.a.j.a((Object) SlideRoomRecord.INSTANCE.getRecords());
                    }
                    request.url = ApiUrls.getUrl("/room/slideUpOrDown");
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ResponseTransformer<>(SlideRoomResult.class))
                .v((r) -> {
                    return (SlideRoomResult) ((ResponseWrapper) r).data;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/room/slideUpOrDown"));
    }

    /**
     * 根据roomId 查询房间主播是否正在开播
     *
     * @param rid 房间id
     */
    public z<PlayingState> checkPlaying(String rid) {
        return z.c(() -> {
                    RidRequest request = new RidRequest();
                    request.setRid(rid);
                    request.url = ApiUrls.getUrl("/roomV5/isPlaying");
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ResponseTransformer<>(PlayingState.class))
                .v((r) -> {
                    return (PlayingState) ((ResponseWrapper) r).data;
                })
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/roomV5/isPlaying"));
    }

    /**
     * 上报房间
     */
    public z<UploadResult> reportRoom(String rid) {
        return z.c(() -> {
                    ReportRoomRequest request = new ReportRoomRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.REPORT_ROOM);
                    request.rid = rid;
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new UploadResultTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver(ApiUrls.REPORT_ROOM));
    }

    /**
     * 举报
     */
    public z<String> reportView(String rid, String mid) {
        // This call uses postForString with no response transformer, so subscribers get the raw
        // response body as text rather than unwrapped data.
        return z.c(() -> {
                    ReportViewRequest request = new ReportViewRequest();
                    request.url = ApiUrls.getUrl("/report/view");
                    request.rid = rid;
                    // Only the reported id passes through ReportEncoder; rid goes out exactly as
                    // given.
                    request.reportedId = ReportEncoder.encode(mid);
                    return request;
                }).p(NetworkClient.getInstance()::postForString)
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/report/view"));
    }

    /**
     * 房间消息推送  禁言
     *
     * @param rid      房间id
     * @param isUnJoin 是否是禁言
     */
    public z<UploadResult> sendRoomMsg(String rid, boolean isUnJoin) {
        return z.c(() -> {
                    SendMsgRequest request = new SendMsgRequest();
                    request.rid = rid;
                    // isUnJoin maps to type 1 and every other case to type 2; no other value is
                    // ever sent.
                    request.type = isUnJoin ? 1 : 2;
                    request.url = ApiUrls.getUrl("/roomV5/sendMsg");
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new UploadResultTransformer())
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/roomV5/sendMsg"));
    }

    /*************************************  连麦相关接口 ***************************************/


    public z<GetLiveAudiences> getAudioRoomOnlineUsers(String rid) {
        return z.c(() -> {
                    RidRequest request = new RidRequest();
                    request.setRid(rid);
                    request.url = ApiUrls.getUrl("/socialRoomAudio/getOnlineUsers");
                    return request;
                }).p(NetworkClient.getInstance()::get)
                .a(new ResponseTransformer<>(GetLiveAudiences.class))
                .v((r) -> {
                    return (GetLiveAudiences) ((ResponseWrapper) r).data;
                })
                .d(new LoggingObserver("/socialRoomAudio/getOnlineUsers"));
    }

    /**
     * 主播列表，type 为空时不传，limit 大于 0 时才传
     */
    public z<List<AnchorBean>> getAnchorList(int page, String type, int status, int limit) {
        return z.c(() -> {
                    BaseRequest request = new BaseRequest();
                    // page and status are always in the query. For page 1, status 0, an empty type
                    // and limit 20, the query ends "?page=1&status=0&limit=20"; with limit 0 it
                    // ends at "&status=0".
                    String url = ApiUrls.getUrl(ApiUrls.ANCHOR_LIST) + "?page=" + page + "&status=" + status;
                    // A null or empty type leaves the parameter out entirely instead of sending it
                    // blank.
                    if (!TextUtils.isEmpty(type)) {
                        url = url + "&type=" + type;
                    }
                    // A limit of zero or below drops the limit parameter from the URL.
                    request.url = limit > 0 ? url + "&limit=" + limit : url;
                    return request;
                }).p(NetworkClient.getInstance()::post)
                .a(new ListResponseTransformer<>(AnchorBean.class))
                .v((ListResponse<AnchorBean> r) -> {
                    return r.list;
                })
                .d(new LoggingObserver(ApiUrls.ANCHOR_LIST));
    }

}
