package com.zenlemex.chatapp.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Texts a code for locking the account; mobile is encrypted.
 */
public class SendLockSmsRequest extends BaseRequest {
    public String mobile;
}
