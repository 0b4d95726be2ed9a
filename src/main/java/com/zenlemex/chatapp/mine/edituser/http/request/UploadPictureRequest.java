package com.zenlemex.chatapp.mine.edituser.http.request;

import java.io.File;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Uploads a picture to the user's gallery.
 */
public class UploadPictureRequest extends BaseRequest {
    public File pic;
}
