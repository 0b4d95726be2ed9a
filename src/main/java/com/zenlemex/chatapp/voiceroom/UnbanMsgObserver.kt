/*
 * Handles a successful unban response by setting the given user's banStatus to 0 and showing a
 * fixed toast; onNext forwards to handleResponse.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.AppUtils

/**
 * Unban msg API observer
 *
 */
class UnbanMsgObserver(private val user: VRUserBean) : ApiObserver<Response>() {

    override fun onNext(t: Response) {
        handleResponse(t)
    }

    fun handleResponse(t: Response) {
        user.banStatus = 0
        AppUtils.showToast("已取消禁言")
    }
}
