package com.misalia;

import com.misalia.gamelibrary.utils.CFL;

import java.io.IOException;

/**
 * Runs on the main thread when a log upload request fails:
 * logs the error and reports a fixed error to the listener.
 */
public final class LogUploadErrorRunnable implements Runnable {
  public final LogFileUploadCallback callback;
  public final IOException exception;

  public LogUploadErrorRunnable(LogFileUploadCallback callback, IOException exception) {
    this.callback = callback;
    this.exception = exception;
  }

  /**
   * The message and code 999 match the parse-failure runnable, so callers cannot tell the two
   * apart.
   */
  @Override public void run() {
    CFL.error("CFGame_CFGameService", "reqLogUpload error: " + exception.toString());
    callback.callback.onError(999, "请求失败");
  }
}
