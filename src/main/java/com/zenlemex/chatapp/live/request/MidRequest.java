package com.zenlemex.chatapp.live.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A request about one room, by its number (mid).
 */
public class MidRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
}
