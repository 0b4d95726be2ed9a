package com.gj.rong.net.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for the chat partners' info: their ids, comma-separated.
 */
public class UserInfoRequest extends BaseRequest {
    public String ids;
}
