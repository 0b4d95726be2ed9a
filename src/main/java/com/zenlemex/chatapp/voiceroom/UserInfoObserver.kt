/*
 * Hands the VRUserBean from a successful user-info reply unchanged to the caller's callback, which
 * handles all use of the data.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean

class UserInfoObserver(private val callback: (VRUserBean) -> Unit) : ApiObserver<VRUserBean>() {
    override fun onNext(t: VRUserBean) {
        handleUser(t)
    }

    private fun handleUser(t: VRUserBean) {
        callback(t)
    }
}
