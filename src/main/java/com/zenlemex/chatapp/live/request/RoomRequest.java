package com.zenlemex.chatapp.live.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A request about one room (mid); exploreUid is set when entering someone else's room.
 */
public class RoomRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
    @SerializedName("exploreUid")
    public String exploreUid;
}
