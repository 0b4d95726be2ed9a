package com.gj.rong.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Sends a red packet into a room: type 1 lucky (coin is the total, split at random among num
 * grabbers), type 2 common (num packets of coin each); checkType the send dialog's second choice
 * (0 or 1); title the greeting.
 */
public class RedPackageSendRequest extends BaseRequest {
    public String roomId;
    public long coin;
    public long num;
    public String title;
    public int type;
    public int checkType;

    @Override
    public String toString() {
        return "RedPackageSendRequest{roomId=" + roomId + ", coin=" + coin + ", num=" + num + ", title=" + title
                + ", type=" + type + ", checkType=" + checkType + "}";
    }
}
