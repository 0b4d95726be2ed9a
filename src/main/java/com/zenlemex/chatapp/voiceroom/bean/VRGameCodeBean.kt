package com.zenlemex.chatapp.voiceroom.bean

/** A voice room game's join code. */
class VRGameCodeBean {
    var code: String = ""
}
