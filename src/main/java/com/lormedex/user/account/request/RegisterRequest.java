/*
 * Request registering a mobile number, paired with the verification code received for it.
 */
package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Registration of a number.
 */
public class RegisterRequest extends BaseRequest {
    public String mobile;
    public String verifyCode;
}
