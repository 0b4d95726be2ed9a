/*
 * Builds the request that removes a user from a voice room's black list. call() delegates to
 * buildRequest, so each call yields a new BaseRequest with the view model's roomId and the target
 * user's uid as toUid.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Remove black list API request factory
 *
 */
class RemoveBlackRequestFactory(
    private val fallbackUrl: String,
    private val viewModel: VoiceRoomViewModel,
    private val user: VRUserBean
) : Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest(): BaseRequest {
        val req = BaseRequest()
        req.url = ApiUrls.buildServerUrl("/vocalRoom/removeBlack")
        val param = req.params
        param.put("roomId", viewModel.roomId)
        param.put("toUid", user.getUid())

        // A null or empty URL from the primary path is replaced by one built from the
        // constructor's path, keeping the params already set.
        if (req.url.isNullOrEmpty()) {
            req.url = ApiUrls.buildServerUrl(fallbackUrl)
        }

        return req
    }
}
