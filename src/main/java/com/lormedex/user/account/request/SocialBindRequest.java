/*
 * Request binding a social account: its user name, access token, platform name and a code.
 */
package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Binding a social account.
 */
public class SocialBindRequest extends BaseRequest {
    public String userName;
    public String accessToken;
    public String platform;
    public String code;
}
