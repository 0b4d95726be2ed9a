/*
 * Invokes the callback once per successful response, without reading anything from the response
 * itself.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import tv.zenlemex.core.network.response.Response

class FinishTaskObserver(private val callback:()->Unit):ApiObserver<Response>() {
    override fun onNext(t: Response) {
        onResponse(t)
    }

    fun onResponse(t: Response){
        callback()
    }
}
