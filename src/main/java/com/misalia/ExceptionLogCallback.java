/*
 * Receives the async reply to the log request sent by GameApi.uploadLog and relays the outcome to
 * an UploadListener. A code of 200 calls onSuccess directly on the OkHttp thread. A transport
 * failure, another code or any error while reading or parsing the body is posted to the main
 * looper, where a runnable calls the listener's onError with code 999.
 */
package com.misalia;

import android.os.Handler;
import android.os.Looper;

import com.misalia.gamelibrary.module.CFCrashData;
import com.misalia.gamelibrary.utils.CFL;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * Handles the reqException response: reports success on code 200,
 * and posts failures to the main thread.
 */
public final class ExceptionLogCallback implements Callback {
  public final UploadListener callback;

  public ExceptionLogCallback(UploadListener callback) {
    this.callback = callback;
  }

  @Override public void onFailure(Call call, IOException e) {
    Handler mainHandler = new Handler(Looper.getMainLooper());
    // OkHttp calls this on its own worker thread, so posting moves the listener call onto the UI
    // thread.
    mainHandler.post(new SdkConfigErrorRunnable(this, e));
  }

  @Override public void onResponse(Call call, Response response) {
    try {
      // A null body or malformed JSON throws here and lands in the catch below, which reports the
      // 999 error.
      String result = response.body().string();
      System.out.println(result);
      CFCrashData.CFCrashResData mCFCrashResData = LogUploader.gson.fromJson(result, CFCrashData.CFCrashResData.class);
      CFL.info("CFGame_CFGameService", "reqException callback：code=" + mCFCrashResData.code + ", msg=" + mCFCrashResData.message);
      // Codes other than 200 reach the listener as errors on the main thread.
      if(mCFCrashResData.code == 200) callback.onSuccess();
      else new Handler(Looper.getMainLooper()).post(new ExceptionLogRunnable(this, new Exception("reqException code=" + mCFCrashResData.code + ", msg=" + mCFCrashResData.message)));
    } catch (Exception e) {
      e.printStackTrace();
      Handler mainHandler = new Handler(Looper.getMainLooper());
      mainHandler.post(new ExceptionLogRunnable(this, e));
    }
  }
}
