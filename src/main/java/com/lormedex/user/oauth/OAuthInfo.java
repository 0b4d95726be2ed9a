/*
 * Holds a social account's name, avatar, platform, gender, access token and union id, each exposed
 * through a getter only; the class itself has no constructor or setter that assigns them.
 */
package com.lormedex.user.oauth;

/**
 * A social platform's account, as its sign-in gives it.
 */
public class OAuthInfo {
    private String userName;
    private String avatar;
    private String platform;
    private String gender;
    private String accessToken;
    private String unionId;

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPlatform() {
        return platform;
    }

    public String getGender() {
        return gender;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUnionId() {
        return unionId;
    }
}
