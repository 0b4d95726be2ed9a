package com.misalia;

import com.misalia.gamelibrary.utils.CFL;

/**
 * Runs on the main thread when handling a log upload response fails:
 * logs the exception and reports a fixed error to the listener.
 */
public final class LogUploadExceptionRunnable implements Runnable {
  /**
   * Run posts back through this callback's listener.
   */
  public final LogFileUploadCallback callback;
  public final Exception exception;

  public LogUploadExceptionRunnable(LogFileUploadCallback callback, Exception exception) {
    this.callback = callback;
    this.exception = exception;
  }

  /**
   * Always reports code 999; the exception goes only to the log.
   */
  @Override public void run() {
    CFL.error("CFGame_CFGameService", "reqLogUpload 接口异常：" + exception);
    callback.callback.onError(999, "请求失败");
  }
}
