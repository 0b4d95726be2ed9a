/*
 * Builds the enter-mic request with VoiceRoomHelper's log id and an optional position; the
 * constructor path is used only if the built URL is null or empty.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import java.util.concurrent.Callable
import tv.zenlemex.core.network.request.BaseRequest

class EnterMicRequest constructor(private val path:String,private val position:Int?) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return buildRequest()
    }
    fun buildRequest():BaseRequest{
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/enterMic")
        request.params["logId"] = VoiceRoomHelper.getInstance().logId
        // A null position omits the parameter; otherwise, e.g. 3 is sent as "3".
        if (position != null) {
            request.params["position"] = position.toString()
        }
        if(request.url.isNullOrEmpty()){
            // 未设置地址时使用传入的路径
            request.url = ApiUrls.buildServerUrl(path)
        }
        return request
    }
}
