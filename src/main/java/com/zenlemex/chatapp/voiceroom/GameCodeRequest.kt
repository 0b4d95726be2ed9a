/*
 * Builds a request carrying VoiceRoomHelper's log id and a fixed type of "1"; no endpoint is set
 * beforehand, so the URL comes from the constructor path if the new request's url is null or
 * empty.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import java.util.concurrent.Callable
import tv.zenlemex.core.network.request.BaseRequest

class GameCodeRequest constructor(private val path:String): Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest():BaseRequest{
        val request = BaseRequest()
        request.params["logId"] = VoiceRoomHelper.getInstance().logId
        request.params["type"] = "1"
        if (request.url.isNullOrEmpty()) {
            // 未设置地址时使用传入的路径
            request.url = ApiUrls.buildServerUrl(path)
        }
        return request
    }
}
