package com.gj.rong.chat;

import com.gj.rong.model.CustomExtra;
import com.tencent.imsdk.v2.V2TIMMessage;

import tv.zenlemex.core.network.exception.ApiException;

/**
 * How the server took a sent private message: its answer (extra) or its refusal (error), with the
 * receiver, the content and the IM message.
 */
public class SendResult {
    private final CustomExtra extra;
    private final ApiException error;
    private final String targetId;
    private final String content;
    private final V2TIMMessage message;

    public SendResult(CustomExtra extra, ApiException error, String targetId, String content, V2TIMMessage message) {
        this.extra = extra;
        this.error = error;
        this.targetId = targetId;
        this.content = content;
        this.message = message;
    }

    public CustomExtra getExtra() {
        return extra;
    }

    public ApiException getError() {
        return error;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getContent() {
        return content;
    }

    public V2TIMMessage getMessage() {
        return message;
    }
}
