package com.lormedex.user.model.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for a rank list of one kind and period.
 */
public class RankRequest extends BaseRequest {
    public String contentType;
    public String rankType;
    public String timeType;
}
