/*
 * Request fields for a social sign-in: the account's name, avatar and gender, two type strings, a
 * code and a source tag.
 */
package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Social login; also the profile update.
 */
public class SocialLoginRequest extends BaseRequest {
    public String userName;
    public String avatar;
    public String type;
    public String gender;
    public String loginType;
    public String code;
    public String source;
}
