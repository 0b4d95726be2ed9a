/*
 * Builds the request that removes a user from the room, using the kick-user endpoint, the current
 * room's roomId and the target user's uid as toUid.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Kick User Request Callable
 * 踢出用户请求回调
 */
class KickUserRequestCallable(private val fallbackPath: String, private val user: VRUserBean) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return createKickUserRequest()
    }

    fun createKickUserRequest(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/kickUser")
        // Unlike the kick-mic request, this one sends roomId instead of logId and sends no seat
        // position.
        request.params.put("roomId", VoiceRoomHelper.roomInfo.roomId)
        request.params.put("toUid", user.uid)

        // The caller's path is used only if the endpoint URL comes out null or empty.
        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(fallbackPath)
        }

        return request
    }
}
