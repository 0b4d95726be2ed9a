package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Password reset of a number.
 */
public class ResetPasswordRequest extends BaseRequest {
    public String mobile;
}
