package com.zenlemex.chatapp.voiceroom.bean

/** The user's own seat while on one: its position and mic state (1 open, 0 closed). */
class VRMicInfo(var position: Int, var micState: Int)
