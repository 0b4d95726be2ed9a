/*
 * Fills in the passed red-package request rather than creating a new one. It sets the
 * sendRedPackage URL and adds logId from VoiceRoomHelper, so repeated calls rewrite the same
 * object.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import com.gj.rong.model.RedPackageSendRequest
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Send red package API request factory
 *
 */
class SendRedPackageRequestFactory(
    private val fallbackUrl: String,
    private val redPackageRequest: RedPackageSendRequest
) : Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest(): BaseRequest {
        redPackageRequest.url = ApiUrls.buildServerUrl("/vocalRoom/sendRedPackage")
        val param = redPackageRequest.params
        param.put("logId", VoiceRoomHelper.instance().getLogId())

        // The same object is returned as a BaseRequest. Its URL falls back to the constructor's
        // path when the primary one is null or empty.
        val req = redPackageRequest as BaseRequest
        if (req.url.isNullOrEmpty()) {
            req.url = ApiUrls.buildServerUrl(fallbackUrl)
        }

        return req
    }
}
