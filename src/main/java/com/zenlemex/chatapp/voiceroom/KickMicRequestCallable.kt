/*
 * Builds the request that takes a given user off a mic seat by calling the kick-mic endpoint with
 * the room's logId, the user's seat position and the user's uid as toUid.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Kick Mic Request Callable
 * 从麦上踢下请求回调
 */
class KickMicRequestCallable(private val fallbackPath: String, private val user: VRUserBean) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return createKickMicRequest()
    }

    fun createKickMicRequest(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/kickMic")
        request.params.put("logId", VoiceRoomHelper.roomInfo.logId)
        // The position is sent as text, so a seat position of 3 goes out as "3".
        request.params.put("position", user.position.toString())
        request.params.put("toUid", user.uid)

        // The fallback path replaces the endpoint only when the built URL is null or empty.
        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(fallbackPath)
        }

        return request
    }
}
