package com.gj.rong.bean;

import java.io.Serializable;

/**
 * A banner: its picture, and where a tap goes (type, url).
 */
public class Banner implements Serializable {
    public String pic;
    public String type;
    public String url;
}
