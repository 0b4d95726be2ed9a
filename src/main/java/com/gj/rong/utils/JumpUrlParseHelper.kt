package com.gj.rong.utils

import android.net.Uri
import com.gj.basemodule.EnterVoiceRoomCheckEvent
import org.greenrobot.eventbus.EventBus

/**
 * Follows a voice-room jump link the backend gives (goVocalRoom2, with roomId and needRandomRoom
 * in its query): asks for that room to be entered, through EnterVoiceRoomCheckEvent with type as
 * the entry's source.
 */
object JumpUrlParseHelper {
    @JvmStatic
    fun parseJumpUrl(url: String, type: Int) {
        val uri = Uri.parse(url)
        EventBus.getDefault().post(EnterVoiceRoomCheckEvent(
            roomId = uri.getQueryParameter("roomId") ?: "",
            needRandom = if (uri.getQueryParameter("needRandomRoom") == "0") 0 else 1,
            source = type
        ))
    }
}
