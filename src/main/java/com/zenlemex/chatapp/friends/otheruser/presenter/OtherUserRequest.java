package com.zenlemex.chatapp.friends.otheruser.presenter;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A request about another user (their profile, a report, a prompt): the user and, for reports and
 * prompts, the kind.
 */
public class OtherUserRequest extends BaseRequest {
    public String targetUid;
    public String uid;
    public Integer type;
}
