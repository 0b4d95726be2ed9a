/*
 * Builds a request to whatever endpoint path names, aimed at one target user. It sends toUid and
 * the logId read from VoiceRoomHelper when call() runs.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

class ToUidRequestCallable(private val path: String,private val toUid: String) : Callable<BaseRequest>{
    override fun call(): BaseRequest {
        return buildRequest()
    }

    private fun buildRequest(): BaseRequest {
        val request = BaseRequest()

        request.params["toUid"] = toUid
        request.params["logId"] = VoiceRoomHelper.instance.logId

        // No fixed endpoint is assigned beforehand. path therefore supplies the url unless a new
        // BaseRequest already carries a non-empty one.
        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(path)
        }

        return request

    }
}
