/*
 * Request for account-and-password login, with a verification code field beside the two
 * credentials.
 */
package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Password login.
 */
public class LoginRequest extends BaseRequest {
    public String account;
    public String password;
    public String verifyCode;
}
