package com.lormedex.user.account.request;

import java.io.File;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A new avatar for the user.
 */
public class ModifyAvatarRequest extends BaseRequest {
    public File avatar;
    public String source;
}
