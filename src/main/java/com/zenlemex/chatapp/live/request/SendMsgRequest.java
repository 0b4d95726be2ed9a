package com.zenlemex.chatapp.live.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A room message push: type 1 mutes, 2 lifts it.
 */
public class SendMsgRequest extends BaseRequest {
    @SerializedName("rid")
    public String rid;
    @SerializedName("type")
    public int type;
}
