package com.zenlemex.chatapp.model.response;

/**
 * A family: as a profile shows it, as the square lists it, and as the user's own family card
 * (with whether the user has signed in today). Its chat room has the family's id (fid).
 */
public class FamilyCreateResponse {
    public String id;
    public String fid;
    public String name;
    public String logo;
    public String announcement;
    /** Members now. */
    public int memberNum;
    public int level;
    public boolean isSign;
}
