package com.gj.rong.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for the user's assets.
 */
public class AssetRequest extends BaseRequest {
    public int id;
    public int assetType;
}
