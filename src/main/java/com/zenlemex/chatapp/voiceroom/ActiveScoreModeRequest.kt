/*
 * Builds, when call() runs, a request to the active-score-mode endpoint carrying the current room
 * id from VoiceRoomHelper; the constructor path is used only if the built URL is null or empty.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import java.util.concurrent.Callable
import tv.zenlemex.core.network.request.BaseRequest

class ActiveScoreModeRequest constructor(private val path:String) : Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest():BaseRequest{
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/getActiveScoreMode")
        request.params["roomId"] = VoiceRoomHelper.getInstance().roomId
        if(request.url.isNullOrEmpty()){
            // 未设置地址时使用传入的路径
            request.url = ApiUrls.buildServerUrl(path)
        }
        return request
    }
}
