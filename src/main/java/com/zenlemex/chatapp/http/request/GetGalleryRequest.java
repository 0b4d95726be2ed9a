package com.zenlemex.chatapp.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for a user's gallery or videos.
 */
public class GetGalleryRequest extends BaseRequest {
    public String uid;
}
