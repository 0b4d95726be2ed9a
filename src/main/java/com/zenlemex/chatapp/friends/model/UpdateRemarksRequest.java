package com.zenlemex.chatapp.friends.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Sets the remark of one item.
 */
public class UpdateRemarksRequest extends BaseRequest {
    public int id;
    public String remark;
}
