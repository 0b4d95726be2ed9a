package com.gj.rong.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Sends a red packet into a room.
 */
public class RedPackageSendRequest extends BaseRequest {
    public String roomId;
}
