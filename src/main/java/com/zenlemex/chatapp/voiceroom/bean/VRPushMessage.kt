package com.zenlemex.chatapp.voiceroom.bean

import com.gj.rong.model.WheatInfoBean
import com.gj.rong.room.message.VocalRoomMessage

/**
 * A voice-room event from the push socket (channel "vocalRoom"): for the live session logId, a
 * room message, and with seat changes the seats as they are now; the room's game, if one is played.
 */
class VRPushMessage {
    var channel: String = ""
    var logId: String = ""
    var msg: VocalRoomMessage? = null
    var hostSeat: WheatInfoBean? = null
    var seats: List<WheatInfoBean>? = null
    var game: VRGameData? = null
}
