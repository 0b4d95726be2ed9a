package com.zenlemex.chatapp.friends.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Deletes one item by id, or several by ids of a type.
 */
public class DeleteRequest extends BaseRequest {
    public int id;
    public String ids;
    public int type;
}
