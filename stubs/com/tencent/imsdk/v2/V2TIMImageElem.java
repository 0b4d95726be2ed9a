package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM v2's V2TIMImageElem (see ImCloud): the picture file the sender chose.
 * Sender and receiver run in this one process, so both read the picture at that path (the real
 * cloud would hand the receiver download URLs instead).
 */
public class V2TIMImageElem {
    private final String path;

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
