/*
 * Reacts to a successful message-ban reply by setting banStatus to 1 on the user bean and showing
 * a fixed toast. The Response itself is not read.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.AppUtils

class BanMsgObserver(private val bean: VRUserBean) : ApiObserver<Response>() {
    override fun onNext(t: Response) {
        handleResponse(t)
    }

    private fun handleResponse(result: Response) {
        // banStatus becomes 1 whatever type code the ban request carried.
        bean.banStatus = 1
        AppUtils.showToast("禁言成功")
    }
}
