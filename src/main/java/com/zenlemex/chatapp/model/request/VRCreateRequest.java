package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.FormName;
import tv.zenlemex.core.network.request.BaseRequest;

public class VRCreateRequest extends BaseRequest {
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "theme")
    public String theme;

    @FormName(value = "cover")
    @ContentType(value = "image/*")
    public File cover;
    @SerializedName(value = "closeVoiceRoom")
    public int closeVoiceRoom;
}
