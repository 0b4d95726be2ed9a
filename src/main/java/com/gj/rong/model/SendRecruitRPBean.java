package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/** A family recruit red packet the backend made: its id, coins and greeting. */
public class SendRecruitRPBean {
    @SerializedName("redPackageId")
    private String redPackageId;
    @SerializedName("coin")
    private int coin;
    @SerializedName("content")
    private String content;

    public String getRedPackageId() {
        return redPackageId;
    }

    public int getCoin() {
        return coin;
    }

    public String getContent() {
        return content;
    }
}
