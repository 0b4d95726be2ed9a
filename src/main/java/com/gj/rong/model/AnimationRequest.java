package com.gj.rong.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Sends an animation to a user in a chat room.
 */
public class AnimationRequest extends BaseRequest {
    public String toUid;
    public int animationId;
}
