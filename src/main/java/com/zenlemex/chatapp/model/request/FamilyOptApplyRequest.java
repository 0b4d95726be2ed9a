package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Approves (type 1, by uid) or declines (type 2, by id range) join requests.
 */
public class FamilyOptApplyRequest extends BaseRequest {
    @SerializedName("type")
    public int type;
    @SerializedName("uid")
    public String uid;
    @SerializedName("minId")
    public String minId;
    @SerializedName("maxId")
    public String maxId;
}
