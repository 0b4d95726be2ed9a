package com.gj.rong.net.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for the state of a conversation.
 */
public class SessionStatusRequest extends BaseRequest {
    public String sessionId;
}
