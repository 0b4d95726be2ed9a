/*
 * Builds the send-message request with logId from VoiceRoomHelper. It reads the view model's
 * atUSer at build time, so the mention target is whatever is set when call() runs.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Send msg API request factory
 *
 */
class SendMsgRequestFactory(
    private val fallbackUrl: String,
    private val viewModel: VoiceRoomViewModel,
    private val content: String
) : Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest(): BaseRequest {
        val req = BaseRequest()
        req.url = ApiUrls.buildServerUrl("/vocalRoom/sendMsg")
        val param = req.params
        param.put("logId", VoiceRoomHelper.instance().getLogId())
        val user = viewModel.atUSer
        // With an atUSer present, the content is prefixed with an at-tag and that user's uid is
        // sent as toUids. For example, nickname X and content "hi" become "<at>@X</at> hi".
        // Without one, the content is sent unchanged and no toUids is added.
        if (user != null) {
            param.put("content", "<at>@${user.getNickname()}</at> $content")
            param.put("toUids", user.getUid())
        } else {
            param.put("content", content)
        }

        if (req.url.isNullOrEmpty()) {
            req.url = ApiUrls.buildServerUrl(fallbackUrl)
        }

        return req
    }
}
