package com.gj.basemodule

/**
 * 关闭语音房悬浮窗Event
 */
class VoiceRoomFloatCloseEvent(
    val isHost: Boolean = false,
    val request: Int = 2
)
