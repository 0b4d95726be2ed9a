/*
 * Request with a single field, the text the user wrote.
 */
package com.lormedex.user.account.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * User feedback.
 */
public class FeedbackRequest2 extends BaseRequest {
    public String content;
}
