/*
 * Builds the quit-room request and sends the current room's logId to the quit endpoint.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Quit Room Request Callable
 * 退出房间请求回调
 */
class QuitRoomRequestCallable(private val fallbackPath: String) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return createQuitRoomRequest()
    }

    fun createQuitRoomRequest(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/quit")
        // logId is read from shared room info each time a request is built.
        request.params.put("logId", VoiceRoomHelper.roomInfo.logId)

        // The caller's fallback path is used only if the endpoint URL comes out null or empty.
        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(fallbackPath)
        }

        return request
    }
}
