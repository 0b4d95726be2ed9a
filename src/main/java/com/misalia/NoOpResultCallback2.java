package com.misalia;

/**
 * Upload listener that ignores both success and error.
 */
public final class NoOpResultCallback2 implements UploadListener {
  /**
   * Both methods do nothing, so the uploader never sees an outcome.
   */
  @Override public void onSuccess() {
  }

  @Override public void onError(int code, String err) {
  }
}
