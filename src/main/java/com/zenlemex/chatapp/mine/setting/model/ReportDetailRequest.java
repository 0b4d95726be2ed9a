package com.zenlemex.chatapp.mine.setting.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for one report's reasons (/userReport/detail).
 */
public class ReportDetailRequest extends BaseRequest {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
