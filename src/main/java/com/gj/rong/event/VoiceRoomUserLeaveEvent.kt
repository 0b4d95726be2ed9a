/*
 * Event that wraps the voice room message for a user leaving.
 */
package com.gj.rong.event

import com.gj.rong.room.message.VocalRoomMessage

class VoiceRoomUserLeaveEvent(val msg: VocalRoomMessage)
