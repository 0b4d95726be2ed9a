package com.zenlemex.chatapp.voiceroom.bean

/** A game played in a voice room. */
class VRGameData {
    var gameId: String = ""
    var name: String = ""
}
