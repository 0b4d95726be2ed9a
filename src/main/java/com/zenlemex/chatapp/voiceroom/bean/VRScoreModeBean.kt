package com.zenlemex.chatapp.voiceroom.bean

/** A voice room's active-score mode: 1 on. */
class VRScoreModeBean {
    var mode: Int = 0
}
