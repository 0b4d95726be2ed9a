package com.zenlemex.chatapp.model.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A family with a page of its members.
 */
public class FamilyDetailResponse {
    public FamilyCreateResponse family;
    public List<SearchMemberResponse> list = new ArrayList<>();
}
