package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Invites a user into the inviter's family.
 */
public class FamilyInviteRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
}
