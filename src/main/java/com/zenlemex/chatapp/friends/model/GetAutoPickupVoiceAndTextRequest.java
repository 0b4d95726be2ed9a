package com.zenlemex.chatapp.friends.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for the user's auto-greetings of one type.
 */
public class GetAutoPickupVoiceAndTextRequest extends BaseRequest {
    public int type;
}
