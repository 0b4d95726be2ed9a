package com.zenlemex.chatapp.live.api;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A screenshot report from a room (mid): its type and result.
 */
public class ReportScreenRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
    @SerializedName("type")
    public int type;
    @SerializedName("result")
    public int result;
}
