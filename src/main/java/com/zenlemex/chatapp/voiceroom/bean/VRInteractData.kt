package com.zenlemex.chatapp.voiceroom.bean

/** An interaction emoji one can play on one's seat: its id, picker icon and animation. */
class VRInteractData {
    var interactId: Int = 0
    var icon: String = ""
    var source: String = ""
}
