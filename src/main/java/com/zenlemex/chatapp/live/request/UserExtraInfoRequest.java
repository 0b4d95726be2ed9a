package com.zenlemex.chatapp.live.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for a user's extra info.
 */
public class UserExtraInfoRequest extends BaseRequest {
    public String uid;
}
