package com.zenlemex.chatapp.model.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Certifies the user's real name with an Alipay auth code.
 */
public class AlipayCertifyRequest extends BaseRequest {
    public String code;
}
