package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * One encrypted value to verify or send a code to, with the code if any.
 */
public class VerifyRequest extends BaseRequest {
    public String encryptedValue;
    public String code;
}
