/*
 * Builds the message-ban request for a user in the current room. It sends roomId from the view
 * model, toUid from the bean and the caller's type code, all read when call() runs.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

class BanMsgRequestCallable(private val path: String,
                            private val model: VoiceRoomViewModel,
                            private val bean: VRUserBean,
                            private val type: Int) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return buildRequest()
    }

    private fun buildRequest(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/banMsg")

        request.params["roomId"] = model.roomId
        request.params["toUid"] = bean.uid
        // type is sent as its decimal text, so a type of 2 goes out as "2".
        request.params["type"] = type.toString()

        // The constructor path replaces the url only when buildServerUrl returns null or empty for
        // the fixed endpoint.
        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(path)
        }

        return request
    }
}
