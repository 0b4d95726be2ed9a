package com.zenlemex.chatapp.mine.edituser.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Deletes all the user's tags of one type.
 */
public class DeleteAllTagsRequest extends BaseRequest {
    public String tagType;
}
