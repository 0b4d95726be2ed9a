package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks to join a family (type 1, with a reason) or withdraws the request (type 2).
 */
public class FamilyApplyRequest extends BaseRequest {
    @SerializedName("fid")
    public String fid;
    @SerializedName("reason")
    public String reason;
    @SerializedName("type")
    public int type;
}
