package com.zenlemex.chatapp.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Takes the reward of a task.
 */
public class RewardTakeRequest extends BaseRequest {
    public String taskId;
}
