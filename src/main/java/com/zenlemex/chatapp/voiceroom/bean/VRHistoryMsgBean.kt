package com.zenlemex.chatapp.voiceroom.bean

import com.gj.rong.room.message.VocalRoomMessage

/** A batch of a voice room's earlier messages, as the history call returns them. */
class VRHistoryMsgBean {
    var msgList: List<VocalRoomMessage> = emptyList()
}
