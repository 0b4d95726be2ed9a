/*
 * Passes the game-code bean from each successful response straight to the callback, unchanged;
 * onNext delegates to handleGameCode.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.voiceroom.bean.VRGameCodeBean

class GameCodeObserver(private val callback:(VRGameCodeBean)->Unit):ApiObserver<VRGameCodeBean>(){

    override fun onNext(t: VRGameCodeBean) {
        handleGameCode(t)
    }

    fun handleGameCode(t: VRGameCodeBean){
        callback(t)
    }
}
