package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A page of a family's members (guests too unless onlyMember).
 */
public class FamilyDetailRequest extends BaseRequest {
    @SerializedName("fid")
    public String fid;
    @SerializedName("onlyMember")
    public boolean onlyMember;
    @SerializedName("page")
    public int page;
}
