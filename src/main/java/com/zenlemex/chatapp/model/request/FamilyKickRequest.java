package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Removes a member (or all guests) from the family.
 */
public class FamilyKickRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("kickAllGuest")
    public String kickAllGuest;
}
