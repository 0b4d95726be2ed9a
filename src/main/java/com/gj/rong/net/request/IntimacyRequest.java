package com.gj.rong.net.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for the intimacy with a user.
 */
public class IntimacyRequest extends BaseRequest {
    public String uid;
}
