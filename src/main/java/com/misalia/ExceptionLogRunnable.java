package com.misalia;

import com.misalia.gamelibrary.utils.CFL;

/**
 * Runs on the main thread when handling the reqException response fails:
 * logs the exception and reports a fixed error to the listener.
 */
public final class ExceptionLogRunnable implements Runnable {
  public final ExceptionLogCallback callback;
  public final Exception exception;

  public ExceptionLogRunnable(ExceptionLogCallback callback, Exception exception) {
    this.callback = callback;
    this.exception = exception;
  }

  /**
   * Always reports code 999, whatever the exception was.
   */
  @Override public void run() {
    // The log tag uses the Service name even though this is the API path.
    CFL.error("CFGame_CFGameService", "reqException 接口异常：" + exception);
    callback.callback.onError(999, "请求失败");
  }
}
