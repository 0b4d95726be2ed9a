/*
 * Builds the request for a voice room's message history. It takes roomId and logId from the shared
 * VoiceRoomHelper instance at the moment call() runs, so creating the callable early does not fix
 * their values.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

class HistoryMsgRequestCallable(private val path: String) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return buildRequest()
    }

    private fun buildRequest(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/historyMsg")

        request.params["roomId"] = VoiceRoomHelper.instance.roomId
        request.params["logId"] = VoiceRoomHelper.instance.logId

        // path is used only if the fixed endpoint's url comes back null or empty.
        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(path)
        }

        return request
    }
}
