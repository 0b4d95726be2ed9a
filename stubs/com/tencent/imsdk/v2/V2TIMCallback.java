package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM v2's V2TIMCallback (the IM SDK needs Tencent's cloud, which can't be
 * had here; see ImCloud): the answer of a call that returns nothing, on the main thread.
 */
public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
