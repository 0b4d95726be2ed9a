/*
 * Updates VoiceRoomHelper's in-mic flag from the enter-mic reply, then invokes the callback; API
 * error 2101 also invokes it.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.voiceroom.bean.VREnterMicBean
import tv.zenlemex.core.network.exception.ApiException

class EnterMicObserver(private val callback:()->Unit):ApiObserver<VREnterMicBean>() {

    override fun onNext(t: VREnterMicBean) {
        handleEnterMic(t)
    }

    fun handleEnterMic(bean: VREnterMicBean){
        // Code 1 keeps the current in-mic value unchanged; any other code sets it to false.
        VoiceRoomHelper.setInMic(if (bean.code == 1){
            VoiceRoomHelper.isInMic
        } else false)

        callback()
    }

    override fun onApiFailed(e: ApiException?): Boolean {
        if(e?.code == 2101){
            callback()
            return false
        }
        return super.onApiFailed(e)
    }
}
