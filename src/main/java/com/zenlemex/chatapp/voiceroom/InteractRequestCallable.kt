/*
 * Builds the interact request by combining roomId and logId from the shared VoiceRoomHelper
 * instance with the interactId of the given VRInteractData. All three values are read when call()
 * runs.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import com.zenlemex.chatapp.voiceroom.bean.VRInteractData
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

class InteractRequestCallable(private val path: String,private val interact: VRInteractData) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return buildRequest()
    }

    private fun buildRequest(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/interact")

        request.params["roomId"] = VoiceRoomHelper.instance.roomId
        request.params["logId"] = VoiceRoomHelper.instance.logId
        // interactId is sent as its toString() text.
        request.params["interactId"] = interact.interactId.toString()

        // The constructor path serves as the url only when buildServerUrl yields null or empty for
        // the fixed endpoint.
        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(path)
        }

        return request
    }
}
