/*
 * Gson model of a home popup reply: bannerList maps to banners, and popupData maps to popups.
 */
package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.login.model.PopupDataModel;

import java.util.ArrayList;
import java.util.List;

public class HomePopupResponse {

    @SerializedName("bannerList")
    public ArrayList<Banner> banners;

    @SerializedName("popupData")
    public List<PopupDataModel> popups;
}
