package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM v2's V2TIMSendCallback (see ImCloud): the answer of sendMessage; a
 * message of this stand-in goes out whole, so onProgress is called once with 100 before
 * onSuccess.
 */
public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
