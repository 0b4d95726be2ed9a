package com.zenlemex.chatapp.live.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Reports a view in a room (rid) of a user (reportedId).
 */
public class ReportViewRequest extends BaseRequest {
    @SerializedName("rid")
    public String rid;
    @SerializedName("reportedId")
    public String reportedId;
}
