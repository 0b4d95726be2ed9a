package com.zenlemex.chatapp.mine.edituser.http.request;

import java.io.File;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Sets the user's sex, birthday and head picture.
 */
public class SocialEditInfoRequest extends BaseRequest {
    public String sex;
    public String birthday;
    public File headPic;
}
