package com.gj.rong.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Submits a pair of ids, in order.
 */
public class PairRequest extends BaseRequest {
    public String first;
    public String second;
}
