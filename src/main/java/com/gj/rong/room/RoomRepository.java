package com.gj.rong.room;

import com.gj.basemodule.api.ApiUrls;
import com.gj.rong.room.model.RoomModel;
import com.gj.rong.room.model.SimpleRoomData;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.network.response.UploadResultParser;
import tv.zenlemex.core.rx.RxTransformer;

/**
 * The chat rooms' requests: a family chat room's info (/mf/chatRoom/info), joining or leaving it
 * (/mf/chatRoom/joinOrQuit) and saving its announcement (/mf/family/editVoiceNotice). Entering the room a chat message invites to belongs to the one-to-one
 * call module, which is outside this tree and whose server call is not known here: the request
 * ends in an ApiException saying so, which the caller handles as any refused entry.
 */
public class RoomRepository {
    /** The code of a request this tree cannot serve. */
    public static final int ERR_OUTSIDE_TREE = -1;
    private static final RoomRepository instance = new RoomRepository();

    public static RoomRepository getInstance() {
        return instance;
    }

    public Observable<RoomModel> requestEnterRoom(String code, String targetId, String pic, int age, String reportId,
                                                  String connectionId, String customerSrc, String launchSrc) {
        return Observable.error(new ApiException(ERR_OUTSIDE_TREE, "Rooms are not available here"));
    }

    /** The room to enter: its name, type, announcement and the user's identity there. */
    public Observable<SimpleRoomData> requestRoom(String roomId, int roomType) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.chatRoomInfoPath);
            request.getParams().put("roomId", roomId);
            request.getParams().put("roomType", roomType);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::get)
                .compose(new ResponseParser<>(SimpleRoomData.class))
                .map((ResponseWrapper<SimpleRoomData> response) -> response.data)
                .compose(new RxTransformer<>());
    }

    /** Joins (type 1) or leaves (type 2) the room. */
    public Observable<UploadResult> joinOrQuit(String roomId, int type) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.chatRoomJoinOrQuitPath);
            request.getParams().put("roomId", roomId);
            request.getParams().put("type", type);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new UploadResultParser())
                .compose(new RxTransformer<>());
    }

    /** Saves the room's announcement. */
    public Observable<UploadResult> saveAnnouncement(String roomId, String announcement) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.familyEditVoiceNoticePath);
            request.getParams().put("fid", roomId);
            request.getParams().put("notice", announcement);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new UploadResultParser())
                .compose(new RxTransformer<>());
    }
}
