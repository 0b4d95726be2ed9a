package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A page of the join requests to the user's family.
 */
public class FamilyApplyListRequest extends BaseRequest {
    @SerializedName("page")
    public int page;
}
