/*
 * Subscribes to the interact reply but takes no action on success. The Response is discarded.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import tv.zenlemex.core.network.response.Response

class VrInteractObserver : ApiObserver<Response>() {
    override fun onNext(t: Response) {
        handleResponse(t)
    }

    private fun handleResponse(result: Response) {
        // Nothing to do on success
    }
}
