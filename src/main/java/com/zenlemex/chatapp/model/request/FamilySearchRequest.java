package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A family search; the keyword goes in fid.
 */
public class FamilySearchRequest extends BaseRequest {
    @SerializedName("fid")
    public String fid;
}
