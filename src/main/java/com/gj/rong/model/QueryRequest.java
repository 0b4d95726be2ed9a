package com.gj.rong.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for the info of an id of a type.
 */
public class QueryRequest extends BaseRequest {
    public String id;
    public int type;
    public int flag;
}
