/*
 * On a successful leave-mic response, runs the caller's callback, then clears the helper's on-mic
 * and mic-opened flags and refreshes the mic state with false.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import tv.zenlemex.core.network.response.Response

/**
 * Leave Mic Observer
 * 下麦观察者
 */
class LeaveMicObserver(private val onSuccess: () -> Unit) : ApiObserver<Response>() {
    override fun onNext(t: Response) {
        onLeaveMicSuccess(t)
    }

    fun onLeaveMicSuccess(t: Response) {
        onSuccess()
        VoiceRoomHelper.setOnMic(false)
        VoiceRoomHelper.setMicOpened(false)
        VoiceRoomHelper.refreshMicState(false)
    }
}
