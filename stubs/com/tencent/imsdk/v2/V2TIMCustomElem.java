package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM v2's V2TIMCustomElem (see ImCloud): the app's own payload (data), a
 * short description and the extension tag, kept byte for byte as the sender gave them.
 */
public class V2TIMCustomElem {
    private final byte[] data;
    private final String description;
    private final byte[] extension;

    V2TIMCustomElem(byte[] data, String description, byte[] extension) {
        this.data = data;
        this.description = description;
        this.extension = extension;
    }

    public byte[] getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getExtension() {
        return extension;
    }
}
