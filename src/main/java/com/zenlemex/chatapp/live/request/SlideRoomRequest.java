package com.zenlemex.chatapp.live.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A slide from room rid, action "up" or "down"; an upward slide carries the rooms slid past (records, comma-separated).
 */
public class SlideRoomRequest extends BaseRequest {
    @SerializedName("rid")
    public String rid;
    @SerializedName("action")
    public String action;
    @SerializedName("records")
    public String records;

    public void setRecords(java.util.List<String> records) {
        this.records = android.text.TextUtils.join(",", records);
    }
}
