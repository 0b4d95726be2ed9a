/*
 * Builds a request carrying the current room's logId and a type of "1", and points it at the
 * caller's fallback path when the new request has no URL.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Default Type Request Callable
 * 默认类型请求回调
 */
class DefaultTypeRequestCallable(private val fallbackPath: String) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return createDefaultTypeRequest()
    }

    fun createDefaultTypeRequest(): BaseRequest {
        val request = BaseRequest()
        request.params.put("logId", VoiceRoomHelper.roomInfo.logId)
        request.params.put("type", "1")

        // The fallback is applied only when the URL is null or empty, so a URL that is already set
        // is kept.
        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(fallbackPath)
        }

        return request
    }
}
