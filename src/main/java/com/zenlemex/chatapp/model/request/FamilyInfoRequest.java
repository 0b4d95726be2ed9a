/*
 * A one-field request; SerializedName fixes its wire key as fid even if the field is renamed.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * One family's profile, by fid.
 */
public class FamilyInfoRequest extends BaseRequest {
    @SerializedName("fid")
    public String fid;
}
