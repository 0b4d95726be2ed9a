/*
 * Reports true to the callback on every successful response; the response content is never
 * inspected.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import tv.zenlemex.core.network.response.Response

class FollowObserver( private val callback:(Boolean)->Unit):ApiObserver<Response>() {

    override fun onNext(t: Response) {
        onResponse(t)
    }

    fun onResponse(t: Response){
        callback(true)
    }
}
