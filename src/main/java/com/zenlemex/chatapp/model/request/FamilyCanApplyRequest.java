package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks whether the user may ask to join a family.
 */
public class FamilyCanApplyRequest extends BaseRequest {
    @SerializedName("fid")
    public String fid;
}
