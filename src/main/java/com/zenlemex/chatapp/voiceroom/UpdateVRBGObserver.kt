/*
 * Passes the VRUpdateBGBean from a successful background-update reply straight to the caller's
 * callback and does no handling of its own.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.voiceroom.bean.VRUpdateBGBean

class UpdateVRBGObserver(private val callback: (VRUpdateBGBean) -> Unit) : ApiObserver<VRUpdateBGBean>() {
    override fun onNext(t: VRUpdateBGBean) {
        handleBean(t)
    }

    private fun handleBean(bean: VRUpdateBGBean) {
        callback(bean)
    }
}
