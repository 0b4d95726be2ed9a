package com.gj.basemodule.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.FormName;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A user-info report to the stat server, sent as a multipart form: what it describes, its type,
 * the device, the user and an optional file.
 */
public class ReportUploadRequest extends BaseRequest {
    @FormName("file")
    public File file;
    @SerializedName("type")
    public int type;
    @SerializedName("describe")
    public String describe;
    @SerializedName("deviceInfo")
    public String deviceInfo;
    @SerializedName("userId")
    public String userId;
}
