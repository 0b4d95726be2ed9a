/*
 * Request carrying the user's position as two double fields, longitude and latitude.
 */
package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The user's position.
 */
public class LocationRequest extends BaseRequest {
    public double longitude;
    public double latitude;
}
