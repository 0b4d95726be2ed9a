package com.zenlemex.chatapp.live.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for a room's PK contribution rank.
 */
public class PkRankRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
}
