/*
 * Builds a request carrying a caller-given id and the current room's logId, and points it at the
 * fallback path when the new request has no URL of its own.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * ID Request Callable
 * ID请求回调
 */
class IdRequestCallable(private val fallbackPath: String, private val id: String) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return createIdRequest()
    }

    fun createIdRequest(): BaseRequest {
        val request = BaseRequest()
        request.params.put("id", id)
        // logId is read from shared room info each time a request is built, not when this object
        // is created.
        request.params.put("logId", VoiceRoomHelper.roomInfo.logId)

        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(fallbackPath)
        }

        return request
    }
}
