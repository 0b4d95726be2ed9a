package com.misalia;

import com.misalia.gamelibrary.utils.CFL;

import java.io.IOException;

/**
 * Runs on the main thread when the reqException request fails:
 * logs the error and reports a fixed error to the listener.
 */
public final class SdkConfigErrorRunnable implements Runnable {
  public final ExceptionLogCallback callback;
  public final IOException exception;

  public SdkConfigErrorRunnable(ExceptionLogCallback callback, IOException exception) {
    this.callback = callback;
    this.exception = exception;
  }

  /**
   * Reports the same fixed code 999 as the response-parsing failure path.
   */
  @Override public void run() {
    CFL.error("CFGame_CFGameService", "reqSDKConfig error: " + exception.toString());
    callback.callback.onError(999, "请求失败");
  }
}
