package com.zenlemex.chatapp.mine.setting.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * User feedback with a way to reach the user and the device it came from.
 */
public class FeedbackRequest extends BaseRequest {
    public String content;
    public String contactWay;
    public String device;
    public String system;
}
