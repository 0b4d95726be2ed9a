/*
 * Event that wraps the voice room message for a user entering.
 */
package com.gj.rong.event

import com.gj.rong.room.message.VocalRoomMessage

class VoiceRoomUserEnterEvent(val msg: VocalRoomMessage)
