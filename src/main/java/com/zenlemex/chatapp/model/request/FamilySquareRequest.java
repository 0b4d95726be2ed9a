/*
 * Paged request extending BaseRequest whose limit, page, tab and integer onlyRank fields serialize
 * under their own names through Gson.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilySquareRequest  extends BaseRequest {

    @SerializedName(value = "limit")
    public int limit;

    @SerializedName(value = "page")
    public int page;

    @SerializedName(value = "tab")
    public String tab;

    @SerializedName(value = "onlyRank")
    public int onlyRank;
}
