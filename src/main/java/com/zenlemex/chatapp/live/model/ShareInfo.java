package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * A room's share info: content holds the share JSON (ShareContent) as the server encodes it.
 */
public class ShareInfo {
    @SerializedName("content")
    public String content;
}
