package com.zenlemex.chatapp.model.response;

/**
 * A family a user belongs to, as a profile shows it.
 */
public class FamilyCreateResponse {
    public String id;
    public String name;
    public String logo;
}
