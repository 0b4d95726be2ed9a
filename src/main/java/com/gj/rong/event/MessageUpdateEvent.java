package com.gj.rong.event;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * A private message whose state changed (its report to the server went through or failed, or a
 * notice was inserted): the open conversation redraws it.
 */
public class MessageUpdateEvent {
    public final V2TIMMessage message;

    public MessageUpdateEvent(V2TIMMessage message) {
        this.message = message;
    }
}
