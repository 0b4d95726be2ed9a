package com.zenlemex.chatapp.voiceroom.bean

/** A game played in a voice room: its id on the game service and its page. */
class VRGameData {
    var gameId: Int = 0
    var gameUrl: String = ""
}
