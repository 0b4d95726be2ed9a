/*
 * Joins the voice room with the returned room info only when entering succeeds; failures and null
 * info are ignored.
 */
package com.zenlemex.chatapp.voiceroom

import com.zenlemex.chatapp.voiceroom.bean.VRInfo

object EnterRoomCallback: Function2<Boolean, VRInfo?, Unit> {
    override fun invoke(success: Boolean, info: VRInfo?) {
        if (success) {
            info ?: return
            VoiceRoomHelper.joinRoom(info!!)
        }
    }
}
