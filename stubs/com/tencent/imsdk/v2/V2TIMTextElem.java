package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM v2's V2TIMTextElem (see ImCloud): a text message's text. */
public class V2TIMTextElem {
    private final String text;

    V2TIMTextElem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
