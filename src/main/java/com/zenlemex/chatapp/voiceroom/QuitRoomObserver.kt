/*
 * Runs the caller's callback when quitting the room succeeds, and also when the API fails with one
 * of a fixed set of error codes.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.Response

/**
 * Quit Room Observer
 * 退出房间观察者
 */
class QuitRoomObserver(private val onSuccess: () -> Unit) : ApiObserver<Response>() {
    override fun onNext(t: Response) {
        onQuitRoomSuccess(t)
    }

    fun onQuitRoomSuccess(t: Response) {
        onSuccess()
    }

    override fun onApiFailed(e: ApiException?): Boolean {
        // These error codes still count as having left the room
        val theErrCode = listOf(101, 102, 103, 100)
        // A null exception gives a null code, which matches no entry and falls through to the base
        // handler. A matching code returns false and skips the base handler.
        if (theErrCode.contains(e?.code)) {
            onSuccess()
            return false
        }
        return super.onApiFailed(e)
    }

}
