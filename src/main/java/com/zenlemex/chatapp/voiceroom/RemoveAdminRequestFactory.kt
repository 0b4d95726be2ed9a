/*
 * Builds the request that removes a user's admin role in a voice room. call() just delegates to
 * buildRequest, so each call returns a new BaseRequest carrying the view model's roomId and the
 * target user's uid as toUid.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Remove admin API request factory
 *
 */
class RemoveAdminRequestFactory(
    private val fallbackUrl: String,
    private val viewModel: VoiceRoomViewModel,
    private val user: VRUserBean
) : Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest(): BaseRequest {
        val req = BaseRequest()
        req.url = ApiUrls.buildServerUrl("/vocalRoom/removeAdmin")
        val param = req.params
        param.put("roomId", viewModel.roomId)
        param.put("toUid", user.getUid())

        // If the primary path yields a null or empty URL, the path given to the constructor is
        // used instead; the params already added stay on the request.
        if (req.url.isNullOrEmpty()) {
            req.url = ApiUrls.buildServerUrl(fallbackUrl)
        }

        return req
    }
}
