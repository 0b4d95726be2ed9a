package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The banners of one kind (bType).
 */
public class BannerBean {
    @SerializedName("bannerList")
    public ArrayList<Banner> banners;
}
