/*
 * Builds a request with no parameters for the gift-list endpoint, using the caller's fallback path
 * only when that endpoint URL comes back null or empty.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Gift List Request Callable
 * 礼物列表请求回调
 */
class GiftListRequestCallable(private val fallbackPath: String) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return createGiftListRequest()
    }

    fun createGiftListRequest(): BaseRequest {
        val request = BaseRequest()
        // The fixed endpoint is tried first, and the constructor's path serves only as a backup.
        request.url = ApiUrls.buildServerUrl("/vocalRoom/giftList")

        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(fallbackPath)
        }

        return request
    }
}
