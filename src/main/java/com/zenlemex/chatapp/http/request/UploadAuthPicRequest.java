package com.zenlemex.chatapp.http.request;

import java.io.File;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Uploads the user's certification picture.
 */
public class UploadAuthPicRequest extends BaseRequest {
    public File auth_pic;
}
