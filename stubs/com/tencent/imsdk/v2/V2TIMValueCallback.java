package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM v2's V2TIMValueCallback (see ImCloud): the answer of a call that
 * returns a value, on the main thread.
 */
public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
