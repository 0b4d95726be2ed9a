package com.gj.rong.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Reports a user, with the reason.
 */
public class ReportRequest extends BaseRequest {
    public String uid;
    public String reason;
}
