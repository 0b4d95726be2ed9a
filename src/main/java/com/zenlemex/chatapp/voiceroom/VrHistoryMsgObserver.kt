/*
 * Appends every message list from a history reply to the shared VoiceRoomHelper.historyMsgList. It
 * then posts a HistoryMsgEvent with a null payload on the default EventBus.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import com.gj.rong.event.HistoryMsgEvent
import com.zenlemex.chatapp.voiceroom.bean.VRHistoryMsgBean
import org.greenrobot.eventbus.EventBus

class VrHistoryMsgObserver : ApiObserver<List<VRHistoryMsgBean>>() {
    override fun onNext(t: List<VRHistoryMsgBean>) {
        handleHistory(t)
    }

    private fun handleHistory(list: List<VRHistoryMsgBean>) {
        // filterNotNull skips any null entries in the reply list.
        for (l in list.filterNotNull()) {
            // The lists are appended and never cleared here, so a second reply adds to the
            // messages already stored.
            VoiceRoomHelper.historyMsgList.addAll(l.msgList)
        }

        // The event is posted once per reply, even when nothing was added.
        EventBus.getDefault().post(HistoryMsgEvent(null))
    }
}
