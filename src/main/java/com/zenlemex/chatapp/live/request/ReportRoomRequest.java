/*
 * Request body with a single field, the id of the room being reported.
 */
package com.zenlemex.chatapp.live.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Reports a room (rid).
 */
public class ReportRoomRequest extends BaseRequest {
    @SerializedName("rid")
    public String rid;
}
