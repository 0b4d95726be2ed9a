/*
 * Builds the request that updates a voice room's notice text. call() delegates to buildRequest,
 * producing a new BaseRequest with the view model's roomId and the given content.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Update notice API request factory
 *
 */
class UpdateNoticeRequestFactory(
    private val fallbackUrl: String,
    private val viewModel: VoiceRoomViewModel,
    private val content: String
) : Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest(): BaseRequest {
        val req = BaseRequest()
        req.url = ApiUrls.buildServerUrl("/vocalRoom/updateNotice")
        val param = req.params
        param.put("roomId", viewModel.roomId)
        param.put("content", content)

        // Uses the constructor's path when the primary URL comes back null or empty.
        if (req.url.isNullOrEmpty()) {
            req.url = ApiUrls.buildServerUrl(fallbackUrl)
        }

        return req
    }
}
