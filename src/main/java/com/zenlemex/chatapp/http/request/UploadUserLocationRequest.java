package com.zenlemex.chatapp.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A request that carries the user's location.
 */
public class UploadUserLocationRequest extends BaseRequest {
}
