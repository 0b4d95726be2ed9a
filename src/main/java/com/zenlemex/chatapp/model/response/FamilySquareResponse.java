package com.zenlemex.chatapp.model.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The family square: the user's own family (null when the user has none) and a page of families.
 */
public class FamilySquareResponse {
    public FamilyCreateResponse userFamily;
    public List<FamilyCreateResponse> list = new ArrayList<>();
}
