package com.lormedex.user.account.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Changes to the user's profile (/user/updateInfo); fields left null are not sent.
 */
public class ModifyUserInfoRequest extends BaseRequest {
    @SerializedName("userName")
    public String nickname;
    public String signature;
    @SerializedName("gender")
    public Integer sex;
    public String birthday;
    public File avatar;
    public String source;
    public String resetStatus;
}
