package com.misalia;

import android.os.Handler;
import android.os.Looper;

import com.misalia.gamelibrary.module.CFCrashData;
import com.misalia.gamelibrary.utils.CFL;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

/**
 * Handles the response to a log file upload. On code 200 the file is
 * deleted; on other codes the upload is retried up to 2 times before the
 * file is deleted anyway. On a parsing error the upload is retried.
 */
public final class LogFileUploadCallback implements Callback {
  /**
   * The retry counter lives on the shared service, not on this callback.
   */
  public final LogUploader service;
  public final UploadListener callback;
  public final File file;

  public LogFileUploadCallback(LogUploader service, UploadListener callback, File file) {
    this.service = service;
    this.callback = callback;
    this.file = file;
  }

  @Override public void onFailure(Call call, IOException e) {
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(new LogUploadErrorRunnable(this, e));
  }

  @Override public void onResponse(Call call, Response response) {
    try {
      String result = response.body().string();
      CFL.info("CFGame_CFGameService", result);
      CFCrashData.CFCrashResData mCFCrashResData = LogUploader.gson.fromJson(result, CFCrashData.CFCrashResData.class);
      if (mCFCrashResData.code == 200) {
        callback.onSuccess();
        file.delete();
        // Resetting the counter lets the next file get its own two retries.
        service.uploadCount = 0;
      } else {
        // Count 0 or 1 retries, so at most two retries follow the first attempt.
        if (service.uploadCount < 2) {
          service.uploadLog(callback);
          // Incremented after the new upload is queued.
          service.uploadCount++;
        } else {
          // After the retries run out, the file is deleted and the outcome is reported as success.
          callback.onSuccess();
          file.delete();
          service.uploadCount = 0;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Handler mainHandler = new Handler(Looper.getMainLooper());
      // A parse failure reports code 999 and also retries, counted against the same limit.
      mainHandler.post(new LogUploadExceptionRunnable(this, e));
      if (service.uploadCount < 2) {
        service.uploadLog(callback);
        service.uploadCount++;
      } else {
        service.uploadCount = 0;
      }
    }
  }
}
