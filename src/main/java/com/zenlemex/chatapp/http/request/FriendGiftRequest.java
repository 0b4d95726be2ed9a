package com.zenlemex.chatapp.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for the gifts a user received; isOther is 1 for another user's.
 */
public class FriendGiftRequest extends BaseRequest {
    public int isOther;
    public String uid;
}
