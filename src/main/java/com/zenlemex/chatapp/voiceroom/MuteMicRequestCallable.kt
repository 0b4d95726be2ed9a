/*
 * Builds the mute-mic request for a user's seat, sending logId, the seat position, the user's uid
 * and a type chosen from the user's current muteStatus.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Mute Mic Request Callable
 * 禁麦请求回调
 */
class MuteMicRequestCallable(private val fallbackPath: String, private val user: VRUserBean) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return createMuteMicRequest()
    }

    fun createMuteMicRequest(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/muteMic")
        request.params.put("logId", VoiceRoomHelper.roomInfo.logId)
        request.params.put("position", user.position.toString())
        request.params.put("toUid", user.uid)
        // A muteStatus of 0 sends type "1", and any other value, such as 1, sends "2". The type
        // therefore depends on the user's state when the request is built.
        request.params.put("type", if (user.muteStatus == 0) "1" else "2")

        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(fallbackPath)
        }

        return request
    }
}
