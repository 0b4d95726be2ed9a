package com.misalia;

import android.os.Handler;
import android.os.Looper;

import com.misalia.gamelibrary.module.CFGetToken;
import com.misalia.gamelibrary.utils.CFL;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

// Token 请求回调（成功/失败）
public final class TokenRequestCallback implements Callback
{
    /**
     * Every outcome is posted to the main looper, so the follow-up tasks always run on the main
     * thread.
     */
    @Override
    public final void onFailure(Call call, IOException e) {
        CFL.error("CFGame_CFGameService", "发送结果: " + e.toString());
        new Handler(Looper.getMainLooper()).post(new NetworkErrorReportTask());
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // A null or empty body or bad JSON lands in the catch below. Only the code inside the JSON is
        // checked, later.
        try {
            String jsonStr = response.body().string();
            CFGetToken.GetTokenRes res = LogUploader.gson.fromJson(jsonStr, CFGetToken.GetTokenRes.class);
            if (res == null) {
                throw new IOException("empty token body");
            }

            new Handler(Looper.getMainLooper()).post(new TokenSuccessTask(res));
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new TokenNetworkErrorTask(e));
        }
    }
}
