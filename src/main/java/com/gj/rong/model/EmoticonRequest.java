package com.gj.rong.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Searches emoticons by keyword, or lists the hot ones without one.
 */
public class EmoticonRequest extends BaseRequest {
    public String keyword;
}
