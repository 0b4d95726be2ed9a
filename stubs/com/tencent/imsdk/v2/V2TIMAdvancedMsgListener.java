package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM v2's V2TIMAdvancedMsgListener (see ImCloud): told, on the main thread,
 * of each message that reaches the logged-in user and of each message its sender revoked.
 */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
