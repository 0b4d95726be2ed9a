package com.lormedex.feizao.live.model;

/**
 * A gift of a gift panel: id (pid for package items, which also carry pkgItemsetId and a count),
 * name, price in coins, preview image and effects.
 */
public class LiveGift {
    public String id = "";
    public String pid = "";
    public String pkgItemsetId;
    public String name = "";
    public int price;
    public String imgPreview = "";
    public int num;
    public String androidEffect;
}
