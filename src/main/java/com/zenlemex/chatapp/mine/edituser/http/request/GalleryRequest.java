package com.zenlemex.chatapp.mine.edituser.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Gallery pictures by id, as a JSON array.
 */
public class GalleryRequest extends BaseRequest {
    public String ids;
}
