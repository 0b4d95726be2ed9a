package com.gj.basemodule.danmu;

/** Branch-only placeholder (owned by another helper): the share fields ShareDataKt fills in. */
public class ShareEntity {
    public String title;
    public String content;
    public String link;
    public String imgLink;
}
