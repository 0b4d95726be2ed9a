package com.zenlemex.chatapp.live.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for a user by region.
 */
public class PersonRequest extends BaseRequest {
    public String province;
    public String city;
    public String area;
}
