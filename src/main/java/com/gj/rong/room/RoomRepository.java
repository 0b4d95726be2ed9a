package com.gj.rong.room;

import com.gj.rong.room.model.RoomModel;

import io.reactivex.Observable;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * The chat's room requests. Entering the room a chat message invites to belongs to the one-to-one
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
}
