package com.gj.basemodule.danmu;

/** What a share carries: title, text, link and picture (ShareDataKt fills in the defaults). */
public class ShareEntity {
    public String title;
    public String content;
    public String link;
    public String imgLink;
}
