package com.zenlemex.chatapp.model.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for one field of another user's info.
 */
public class GetUserExtraRequest extends BaseRequest {
    public String targetUid;
    public String field;
}
