package com.zenlemex.chatapp.friends.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for a page of a user's intimacy rank.
 */
public class GetFamiliarRankRequest extends BaseRequest {
    public int page;
    public String uid;
}
