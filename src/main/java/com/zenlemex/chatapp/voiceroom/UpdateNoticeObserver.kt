/*
 * After the server accepts a notice update, this runs the caller's callback, stores the notice
 * text in VoiceRoomHelper, and shows the announcement_review string as a toast, in that order.
 */
package com.zenlemex.chatapp.voiceroom

import com.bc.voicceapp.R
import com.gj.basemodule.observer.ApiObserver
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.AppUtils

class UpdateNoticeObserver(private val callback: () -> Unit,private val notice: String) : ApiObserver<Response>() {
    override fun onNext(t: Response) {
        handleResponse(t)
    }

    private fun handleResponse(t: Response) {
        // The callback runs before setNotice, so it executes while VoiceRoomHelper still holds the
        // earlier notice.
        callback()
        VoiceRoomHelper.instance.setNotice(notice)
        AppUtils.showToastRes(R.string.announcement_review)
    }
}
