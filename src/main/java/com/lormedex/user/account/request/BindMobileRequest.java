package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Code for binding a number.
 */
public class BindMobileRequest extends BaseRequest {
    public String mobile;
    public String bindType;
}
