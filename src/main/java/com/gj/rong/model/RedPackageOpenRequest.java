package com.gj.rong.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Grabs a chat-room red packet for a user.
 */
public class RedPackageOpenRequest extends BaseRequest {
    public String redPackageId;
    public String userId;
}
