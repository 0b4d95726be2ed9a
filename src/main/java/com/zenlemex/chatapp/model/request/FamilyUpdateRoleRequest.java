package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Changes a member's role, or hands the family to uid.
 */
public class FamilyUpdateRoleRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("type")
    public int type;
    @SerializedName("role")
    public int role;
}
