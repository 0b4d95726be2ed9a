/*
 * Holds only the invitation id, sent under the key inviteId, the same field FamilyInviteResponse
 * returns.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Accepts a family invitation.
 */
public class FamilyInviteAcceptRequest extends BaseRequest {
    @SerializedName("inviteId")
    public String inviteId;
}
