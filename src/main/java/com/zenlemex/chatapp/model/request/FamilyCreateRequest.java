package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Creates or updates a family: fid is empty on create; pic is uploaded when given.
 */
public class FamilyCreateRequest extends BaseRequest {
    @SerializedName("fid")
    public String fid;
    @SerializedName("name")
    public String name;
    @SerializedName("announcement")
    public String announcement;
    @SerializedName("guestAccess")
    public String guestAccess;
    /** The logo, sent as the upload file. */
    public java.io.File pic;
}
