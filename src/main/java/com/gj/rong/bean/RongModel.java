package com.gj.rong.bean;

import com.gj.basemodule.db.model.IMUserInfo;
import com.tencent.imsdk.v2.V2TIMConversation;

/**
 * A row of the conversation list: the IM conversation and the other user's info (null until the
 * backend has given it).
 */
public class RongModel {
    public V2TIMConversation timConversation;
    public IMUserInfo userInfo;

    public RongModel(V2TIMConversation timConversation, IMUserInfo userInfo) {
        this.timConversation = timConversation;
        this.userInfo = userInfo;
    }
}
