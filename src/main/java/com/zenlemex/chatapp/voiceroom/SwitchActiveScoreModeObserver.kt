/*
 * On a successful switch-score-mode response, runs the callback first and then shows a fixed
 * success toast; onNext forwards to handleResponse.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.AppUtils

/**
 * Switch active score mode API observer
 *
 */
class SwitchActiveScoreModeObserver(private val callback: () -> Unit) : ApiObserver<Response>() {

    override fun onNext(t: Response) {
        handleResponse(t)
    }

    fun handleResponse(t: Response) {
        callback()
        AppUtils.showToast("操作成功")
    }
}
