package com.zenlemex.chatapp.mine.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for a page of the user's angels.
 */
public class GetAngelListRequest extends BaseRequest {
    public int page;
    public int rows;
}
