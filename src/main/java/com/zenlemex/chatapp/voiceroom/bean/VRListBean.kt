package com.zenlemex.chatapp.voiceroom.bean

/**
 * A live voice room in the room list: its room and current live session (logId), title, cover,
 * owner, and the two numbers the list can show (people inside, heat).
 */
class VRListBean {
    var id: String = ""
    var roomId: String = ""
    var logId: String = ""
    var title: String = ""
    var cover: String = ""
    var nickname: String = ""
    var onlineNum: Int = 0
    var hotNum: Int = 0
}
