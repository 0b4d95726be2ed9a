package com.zenlemex.chatapp.voiceroom.bean

/**
 * A voice room one has entered or created: its room, live session (logId), title, cover, owner,
 * the user's role in it (1 owner, 2 admin, 3 member) and the extra parameter the server hands back
 * with its requests.
 */
class VRInfo {
    var roomId: String = ""
    var logId: String = ""
    var title: String = ""
    var cover: String = ""
    var ownerUid: String = ""
    var role: Int = 3
    var notice: String = ""
    var extraParam: String = ""
}
