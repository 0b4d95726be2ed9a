package com.zenlemex.chatapp.model.response;

/**
 * A family member (or applicant): who, with what role.
 */
public class SearchMemberResponse {
    public String uid;
    public String nickname;
    public String headPic;
    public int role;
}
