/*
 * Runs the given callback when a send-message response arrives, with onNext forwarding to
 * handleResponse; the response itself is ignored.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import tv.zenlemex.core.network.response.Response

/**
 * Send msg API observer
 *
 */
class SendMsgObserver(private val callback: () -> Unit) : ApiObserver<Response>() {

    override fun onNext(t: Response) {
        handleResponse(t)
    }

    fun handleResponse(t: Response) {
        callback()
    }
}
