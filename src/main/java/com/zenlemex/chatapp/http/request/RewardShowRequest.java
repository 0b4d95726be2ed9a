package com.zenlemex.chatapp.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for a reward task to show.
 */
public class RewardShowRequest extends BaseRequest {
    public int taskId;
}
