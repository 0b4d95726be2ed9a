package com.gj.rong.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Puts a user on or takes a user off the blacklist (UserRepository and ImRepository).
 */
public class BlackRequest extends BaseRequest {
    public String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
