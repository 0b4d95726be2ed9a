/*
 * Parses the refresh answer with the shared Gson and hands the outcome to the main thread as a
 * Runnable. A transport failure, an unreadable body or one that parses to null all post
 * RefreshNetworkErrorTask with the exception, so that task covers every path without a parsed
 * answer.
 */
package com.misalia;

import android.os.Handler;
import android.os.Looper;

import com.misalia.gamelibrary.module.CFRefreshToken;
import com.misalia.gamelibrary.utils.CFL;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Handles the token refresh answer on the main thread: RefreshTokenTask for an answer,
 * RefreshNetworkErrorTask when there is none.
 */
public final class RefreshTokenCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        CFL.error("CFGame_CFGameService", "refreshAccessToken error: " + e);
        new Handler(Looper.getMainLooper()).post(new RefreshNetworkErrorTask(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Gson returns null for an empty body, which is turned into an exception so it takes
            // the error path.
            CFRefreshToken.RefreshTokenRes res = LogUploader.gson.fromJson(response.body().string(), CFRefreshToken.RefreshTokenRes.class);
            if (res == null) {
                throw new IOException("empty refresh body");
            }
            new Handler(Looper.getMainLooper()).post(new RefreshTokenTask(res));
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new RefreshNetworkErrorTask(e));
        }
    }
}
