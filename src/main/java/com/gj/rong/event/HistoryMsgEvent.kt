package com.gj.rong.event

import com.gj.rong.room.message.VocalRoomMessage

/** A voice room's message history arrived (msg null) or a new message came (msg). */
class HistoryMsgEvent(val msg: VocalRoomMessage?)
