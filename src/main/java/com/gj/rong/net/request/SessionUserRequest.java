package com.gj.rong.net.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for the users recommended in a conversation (userType 3 for a female user, else 2).
 */
public class SessionUserRequest extends BaseRequest {
    public String sessionId;
    public int userType;
}
