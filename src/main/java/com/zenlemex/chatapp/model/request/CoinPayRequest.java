package com.zenlemex.chatapp.model.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Pays with coins; its params are the signed set from SignUtils.
 */
public class CoinPayRequest extends BaseRequest {
}
