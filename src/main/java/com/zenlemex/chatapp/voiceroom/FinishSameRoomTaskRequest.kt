/*
 * Builds the finish-same-room-task request, sending VoiceRoomHelper's current log id and the
 * target uid given to the constructor; call() returns buildRequest(), and the path argument serves
 * only as a URL fallback when the built URL is null or empty.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import java.util.concurrent.Callable
import tv.zenlemex.core.network.request.BaseRequest

class FinishSameRoomTaskRequest constructor(private val path:String,private val toUid:String) : Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest():BaseRequest{
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/finishSameRoomTask")
        request.params["logId"] = VoiceRoomHelper.getInstance().logId
        request.params["toUid"] = toUid
        if (request.url.isNullOrEmpty()) {
            // 未设置地址时使用传入的路径
            request.url = ApiUrls.buildServerUrl(path)
        }
        return request
    }
}
