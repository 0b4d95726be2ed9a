package com.gj.rong.event

import com.gj.rong.room.message.VocalRoomMessage

/**
 * 礼物变化
 */
class VoiceRoomGiftChangeEvent(val msg: VocalRoomMessage)
