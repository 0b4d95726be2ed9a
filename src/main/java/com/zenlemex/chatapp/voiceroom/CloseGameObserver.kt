/*
 * Receives a successful response and takes no action on it; onResponse has no body.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import tv.zenlemex.core.network.response.Response

class CloseGameObserver: ApiObserver<Response>() {
    override fun onNext(t: Response) {
        onResponse(t)
    }

    fun onResponse(t: Response){

    }
}
