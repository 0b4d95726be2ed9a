/*
 * Handles a successful add-admin response by setting the given room user's role to 2 and showing a
 * fixed success toast. onNext only forwards to handleResponse, which changes the user object the
 * caller passed in.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.AppUtils

/**
 * Add admin API observer
 *
 */
class AddAdminObserver(private val user: VRUserBean) : ApiObserver<Response>() {

    override fun onNext(t: Response) {
        handleResponse(t)
    }

    fun handleResponse(t: Response) {
        user.setRole(2)
        AppUtils.showToast("设为房管成功")
    }
}
