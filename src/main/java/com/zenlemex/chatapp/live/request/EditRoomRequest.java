package com.zenlemex.chatapp.live.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.FormName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Edits a room: cover, free or paid (fee), type, and a new cover picture (image) to upload.
 */
public class EditRoomRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
    @SerializedName("cover")
    public String cover;
    @SerializedName("free")
    public boolean free;
    @SerializedName("fee")
    public String fee;
    @SerializedName("type")
    public String type;
    @FormName("image")
    public File image;
}
