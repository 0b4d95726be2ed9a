package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Login by the code sent to the number.
 */
public class SmsLoginRequest extends BaseRequest {
    public String mobile;
    public String verifyCode;
    public String smsCode;
    public boolean codeLogin;
}
