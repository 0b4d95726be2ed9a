package com.gj.basemodule.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A stat report: the JSON payload (data), the time it was signed at (whole seconds) and its sign
 * (SignUtil.sign of the payload and that time).
 */
public class SignedRequest extends BaseRequest {
    @SerializedName("data")
    public String data;
    @SerializedName("sign")
    public String sign;
    @SerializedName("time")
    public String time;
}
