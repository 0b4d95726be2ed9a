package com.zenlemex.chatapp.mine.setting.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Turns a profile switch on or off: status is 1 or 0.
 */
public class HideFamiliarRankRequest extends BaseRequest {
    public int status;
}
