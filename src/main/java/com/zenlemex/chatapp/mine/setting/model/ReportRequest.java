/*
 * Request for a report, with Gson-named fields for room, id, type, numeric reason, description,
 * media URLs, file id and code, plus a pic file for the network layer.
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.FormName;
import tv.zenlemex.core.network.request.BaseRequest;

public class ReportRequest extends BaseRequest {
    @SerializedName(value = "roomId")
    public String roomId;
    @SerializedName(value = "id")
    public String id;
    @SerializedName(value = "type")
    public String type;
    @SerializedName(value = "reason")
    public int reason;
    @SerializedName(value = "desc")
    public String desc;
    @SerializedName(value = "imgUrl")
    public String imgUrl;
    @SerializedName(value = "videoUrl")
    public String videoUrl;
    @SerializedName(value = "fileId")
    public String fileId;
    @SerializedName(value = "code")
    public String code;
    @FormName(value = "pic")
    @ContentType(value = "image/*")
    public File pic;
}
