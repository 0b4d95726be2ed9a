/*
 * Turns a score-mode response into a Boolean for the callback: true only when its mode field
 * equals 1.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.voiceroom.bean.VRScoreModeBean

class ActiveScoreModeObserver(private val callback:(Boolean)->Unit):ApiObserver<VRScoreModeBean>() {

    override fun onNext(t: VRScoreModeBean) {
        handleScoreMode(t)
    }

    fun handleScoreMode(bean: VRScoreModeBean){
        callback(bean.mode == 1)
    }
}
