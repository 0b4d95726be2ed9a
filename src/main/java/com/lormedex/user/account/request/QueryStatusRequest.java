package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Login and binding state of a number.
 */
public class QueryStatusRequest extends BaseRequest {
    public String mobile;
}
