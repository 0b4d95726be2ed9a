package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The banners a page shows at its top (the conversation list's banner row).
 */
public class BannerModel {
    @SerializedName("bannerList")
    public ArrayList<Banner> banners;
}
