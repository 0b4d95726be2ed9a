package com.gj.rong.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Marks messages read: their ids, each followed by a comma.
 */
public class ReadMessageRequest extends BaseRequest {
    public String msgIds;
}
