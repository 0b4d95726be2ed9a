package com.zenlemex.chatapp.model.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of people asking to join the user's family.
 */
public class FamilyMemberResponse {
    public List<SearchMemberResponse> list = new ArrayList<>();
}
