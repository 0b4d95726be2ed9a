/*
 * Builds the send-gift request from the recipient uid string, the gift count and the gift. call()
 * delegates to buildRequest, and logId is read from the VoiceRoomHelper instance each time a
 * request is built.
 */
package com.zenlemex.chatapp.voiceroom

import com.lormedex.feizao.live.model.LiveGift
import com.gj.basemodule.api.ApiUrls
import tv.zenlemex.core.network.request.BaseRequest
import java.util.concurrent.Callable

/**
 * Send gift API request factory
 *
 */
class SendGiftRequestFactory(
    private val fallbackUrl: String,
    private val toUids: String,
    private val giftNum: Int,
    private val gift: LiveGift
) : Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest(): BaseRequest {
        val req = BaseRequest()
        req.url = ApiUrls.buildServerUrl("/vocalRoom/sendGift")
        val param = req.params
        param.put("logId", VoiceRoomHelper.instance().getLogId())
        param.put("toUids", toUids)
        param.put("giftNum", giftNum.toString())
        // The branch picks the giftId value: with a null or empty pkgItemsetId, gift.id is sent.
        // Otherwise the else block first puts pkgItemsetId as its own param and then yields
        // gift.pid as giftId. For example, a gift with pkgItemsetId "7" sends pkgItemsetId=7 and
        // giftId=pid.
        param.put("giftId", if (gift.pkgItemsetId.isNullOrEmpty()) {
            gift.id
        } else {
            param.put("pkgItemsetId", gift.pkgItemsetId)
            gift.pid
        })

        if (req.url.isNullOrEmpty()) {
            req.url = ApiUrls.buildServerUrl(fallbackUrl)
        }

        return req
    }
}
