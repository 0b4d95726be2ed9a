/*
 * Runs the given callback on each successful response, without reading the response body.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import tv.zenlemex.core.network.response.Response

class CleanScreenObserver(val callback:()->Unit):ApiObserver<Response>() {

    override fun onNext(t: Response) {
        onResponse(t)
    }

    fun onResponse(t: Response){
        callback()
    }
}
