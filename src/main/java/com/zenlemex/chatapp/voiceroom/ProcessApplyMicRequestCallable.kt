/*
 * Builds the request that accepts or rejects a user's mic application. It sends the current logId
 * from VoiceRoomHelper and the applicant's uid, but no roomId, unlike the blacklist, ban, history
 * and interact requests.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

class ProcessApplyMicRequestCallable(private val path: String,
                                     private val bean: VRUserBean,
                                     private val agree: Boolean): Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return buildRequest()
    }

    private fun buildRequest(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/processApplyMic")

        request.params["logId"] = VoiceRoomHelper.instance.logId
        request.params["toUid"] = bean.uid
        // agree maps to type "1" and refusal maps to "2". No other value is ever sent.
        request.params["type"] = if (agree) "1" else "2"

        // The constructor path is used only if the fixed endpoint's url is null or empty.
        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(path)
        }

        return request
    }
}
