package com.misalia.gamelibrary.interfaces;

import java.util.List;

/**
 * Answer to a game list request: the games (CFGameList.SDKGameInfo), or the service's error.
 */
public interface ICFGameListCallback {
    void onSuccess(List list);

    void onError(int code, String msg);
}
