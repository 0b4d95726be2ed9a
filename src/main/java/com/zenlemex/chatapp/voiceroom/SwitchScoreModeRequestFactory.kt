/*
 * Builds the request that switches a voice room's score mode, sending the given type as a string.
 * call() delegates to buildRequest for a new request each time.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Switch score mode API request factory
 *
 */
class SwitchScoreModeRequestFactory(
    private val fallbackUrl: String,
    private val type: Int
) : Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest(): BaseRequest {
        val req = BaseRequest()
        req.url = ApiUrls.buildServerUrl("/vocalRoom/switchScoreMode")
        val param = req.params
        // The roomId comes from the VoiceRoomHelper instance, not a view model. The type is sent
        // in decimal, so 1 becomes "1".
        param.put("roomId", VoiceRoomHelper.instance().getRoomId())
        param.put("type", type.toString())

        if (req.url.isNullOrEmpty()) {
            req.url = ApiUrls.buildServerUrl(fallbackUrl)
        }

        return req
    }
}
