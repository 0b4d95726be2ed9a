package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A gift of a gift panel: id (pid for package items, which also carry pkgItemsetId and a count),
 * name, price in coins, preview image, corner mark, effects, the tip (description, banner) shown
 * when it is picked, and whether it may go in numbers (multiple 1).
 */
public class LiveGift implements Parcelable {
    public String id = "";
    public String pid = "";
    public String pkgItemsetId;
    public String name = "";
    public int price;
    public String imgPreview = "";
    public int num;
    public String androidEffect;
    public String description;
    public int showType;
    public String banner;
    public String bannerUrl;
    public String cornerMark;
    public int isVipGift;
    public int multiple = 1;
    /** Seconds until a package item expires, -1 for none. */
    public long validTimeShow = -1;
    public transient boolean isSelected;
    public transient boolean autoSelected;

    public LiveGift() {
    }

    public boolean ifCanSendMultiple() {
        return multiple == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveGift> CREATOR = new Creator<LiveGift>() {
        @Override
        public LiveGift createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), LiveGift.class);
        }

        @Override
        public LiveGift[] newArray(int size) {
            return new LiveGift[size];
        }
    };
}
