package com.zenlemex.chatapp.live.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Opens a treasure box (giftId) in a room, with a prop when one is given.
 */
public class OpenBoxRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
    @SerializedName("giftId")
    public String giftId;
    @SerializedName("prop")
    public String prop;
}
