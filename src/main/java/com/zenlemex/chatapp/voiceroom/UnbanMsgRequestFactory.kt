/*
 * Builds the request that lifts a chat ban on a user in a voice room. call() delegates to
 * buildRequest, producing a new BaseRequest with the view model's roomId and the user's uid as
 * toUid.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Unban msg API request factory
 *
 */
class UnbanMsgRequestFactory(
    private val fallbackUrl: String,
    private val viewModel: VoiceRoomViewModel,
    private val user: VRUserBean
) : Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest(): BaseRequest {
        val req = BaseRequest()
        req.url = ApiUrls.buildServerUrl("/vocalRoom/unbanMsg")
        val param = req.params
        param.put("roomId", viewModel.roomId)
        param.put("toUid", user.getUid())

        // A null or empty URL from the primary path is replaced by one built from the
        // constructor's path, and the params already set are kept.
        if (req.url.isNullOrEmpty()) {
            req.url = ApiUrls.buildServerUrl(fallbackUrl)
        }

        return req
    }
}
