package com.zenlemex.chatapp.mine.setting.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Shows or hides the user's recharge record: show is 1 or 0.
 */
public class ShowRechargeRecordRequest extends BaseRequest {
    public String uid;
    public int show;
}
