package com.zenlemex.chatapp.model.response;

/**
 * A sent family invitation.
 */
public class FamilyInviteResponse {
    public String inviteId;
    public String uid;
    public String fid;
}
