package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.FormName;
import tv.zenlemex.core.network.request.BaseRequest;

public class VRUpdateBGRequest extends BaseRequest {
    @SerializedName(value = "roomId")
    public String roomId;

    @FormName(value = "pic")
    @ContentType(value = "image/*")
    public File pic;


}
