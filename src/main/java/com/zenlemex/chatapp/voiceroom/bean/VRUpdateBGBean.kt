package com.zenlemex.chatapp.voiceroom.bean

/** A voice room's new background picture. */
class VRUpdateBGBean {
    var pic: String = ""
}
