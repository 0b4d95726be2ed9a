/*
 * Builds the leave-mic request for the current room and sends only its logId.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Leave Mic Request Callable
 * 下麦请求回调
 */
class LeaveMicRequestCallable(private val fallbackPath: String) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return createLeaveMicRequest()
    }

    fun createLeaveMicRequest(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/leaveMic")
        // logId is read when the request is built, so it follows whichever room is current at that
        // moment.
        request.params.put("logId", VoiceRoomHelper.roomInfo.logId)

        // The caller's fallback path is used only if the endpoint URL comes out null or empty.
        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(fallbackPath)
        }

        return request
    }
}
