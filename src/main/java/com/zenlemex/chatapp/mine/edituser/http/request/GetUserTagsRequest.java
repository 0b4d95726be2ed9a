package com.zenlemex.chatapp.mine.edituser.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for a page of profile tags.
 */
public class GetUserTagsRequest extends BaseRequest {
    public int type;
    public int pager;
    public int pagerSize;
}
