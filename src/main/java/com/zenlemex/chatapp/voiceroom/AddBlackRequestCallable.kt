/*
 * Builds the add-to-blacklist request for one user in the current room. It takes roomId from the
 * view model and toUid from the user bean, and reads both when call() runs rather than when the
 * callable is created.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

class AddBlackRequestCallable(private val path: String,
                              private val model: VoiceRoomViewModel,
                              private val bean: VRUserBean) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return buildRequest()
    }

    private fun buildRequest(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/addBlack")

        request.params["roomId"] = model.roomId
        request.params["toUid"] = bean.uid

        // The constructor path is only a fallback. It is used when buildServerUrl returns null or
        // empty for the fixed endpoint.
        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(path)
        }

        return request
    }
}
