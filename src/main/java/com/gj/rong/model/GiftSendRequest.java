package com.gj.rong.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Sends a gift in a private chat (isVipGift, sessionId) or in a chat room (fromUid).
 */
public class GiftSendRequest extends BaseRequest {
    public String toUid;
    public String fromUid;
    public String giftId;
    public int isVipGift;
    public String giftNum;
    public String sessionId;
}
