package com.zenlemex.chatapp.mine.edituser.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Saves the user's interest tag ids by category.
 */
public class SocialSaveUserInfoTagRequest extends BaseRequest {
    public String sport;
    public String music;
    public String food;
    public String movie;
    public String travel;
}
