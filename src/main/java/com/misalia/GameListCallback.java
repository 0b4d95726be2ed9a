/*
 * OkHttp callback for the game list request: the body is parsed with the shared Gson into
 * CFGameList, and every outcome reaches the ICFGameListCallback through a new Handler on the main
 * looper. A transport failure and a body that cannot be read, cannot be parsed or parses to null
 * all report -1 with "network err!". A parsed answer whose code is not OK passes its own code and
 * msg on. On success the list is stored with GameEngineAccess before onSuccess runs, so code
 * reading the SDK's list from the callback already sees it.
 */
package com.misalia;

import android.os.Handler;
import android.os.Looper;

import com.misalia.gamelibrary.GameEngineAccess;
import com.misalia.gamelibrary.interfaces.ICFGameListCallback;
import com.misalia.gamelibrary.module.CFGameList;
import com.misalia.gamelibrary.utils.CFHttpUtil;
import com.misalia.gamelibrary.utils.CFL;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Handles the game list answer: the games become the SDK's game list and go to the callback, on
 * the main thread; a failure reports its code (-1 for the network).
 */
public final class GameListCallback implements Callback {
    public final ICFGameListCallback callback;

    public GameListCallback(ICFGameListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CFL.error("CFGame_CFGameService", "reqGameList error: " + e);
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(-1, "network err!"));
    }

    @Override
    public void onResponse(Call call, Response response) {
        CFGameList res;
        try {
            res = LogUploader.gson.fromJson(response.body().string(), CFGameList.class);
            if (res == null) {
                throw new IOException("empty game list body");
            }
        } catch (Exception e) {
            CFL.error("CFGame_CFGameService", "reqGameList 接口异常：" + e);
            new Handler(Looper.getMainLooper()).post(() -> callback.onError(-1, "network err!"));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!CFHttpUtil.isHttpOk(res.code)) {
                CFL.error("CFGame_CFGameService", "reqGameList code=" + res.code + ", msg=" + res.msg);
                callback.onError(res.code, res.msg);
                return;
            }
            // A missing data array becomes an empty list, so neither setGameList nor onSuccess
            // ever receives null.
            if (res.data == null) {
                res.data = new ArrayList<>();
            }
            GameEngineAccess.setGameList(res.data);
            callback.onSuccess(res.data);
        });
    }
}
