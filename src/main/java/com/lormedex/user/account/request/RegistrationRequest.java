/*
 * Request body holding a single string field, the id given at push registration.
 */
package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The push registration id.
 */
public class RegistrationRequest extends BaseRequest {
    public String registrationId;
}
