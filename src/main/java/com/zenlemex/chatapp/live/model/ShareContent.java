package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * The share JSON inside ShareInfo.content: the text to share.
 */
public class ShareContent {
    @SerializedName("text")
    public String text;
}
