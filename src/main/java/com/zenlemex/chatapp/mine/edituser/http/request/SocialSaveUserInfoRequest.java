package com.zenlemex.chatapp.mine.edituser.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Saves the user's bio and tags; fields left null are not sent.
 */
public class SocialSaveUserInfoRequest extends BaseRequest {
    public String bio;
    public String interestTags;
    public String personalityTags;
    public String idealType;
}
