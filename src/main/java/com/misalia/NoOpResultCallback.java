/*
 * Upload listener that ignores both outcomes, including the error code and message.
 */
package com.misalia;

// 无操作结果回调（方法为空）
public final class NoOpResultCallback implements UploadListener
{
    @Override
    public final void onError(int code, String msg) {}

    @Override
    public final void onSuccess() {}
}
