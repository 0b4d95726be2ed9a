package com.zenlemex.chatapp.live.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A request about one room, by rid.
 */
public class RidRequest extends BaseRequest {
    @SerializedName("rid")
    public String rid;

    public void setRid(String rid) {
        this.rid = rid;
    }
}
