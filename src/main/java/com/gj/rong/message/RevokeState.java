package com.gj.rong.message;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * A private message's state as far as revoking goes: its IM status (6 revoked), and whether it
 * can be revoked at all (only once it is sent).
 */
public class RevokeState {
    private final int state;

    public RevokeState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isRevokable() {
        return state == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
    }
}
