package com.zenlemex.chatapp.voiceroom.bean

import com.gj.rong.model.WheatInfoBean

/**
 * A voice room one has entered or created: its room, live session (logId), title, cover, owner,
 * the user's role in it (1 owner, 2 admin, 3 member), the extra parameter the server hands back
 * with its requests, the host seat and the seats, the mic-approval mode (0 auto) and the user's
 * honor.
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
    var hostSeat: WheatInfoBean? = null
    var seats: MutableList<WheatInfoBean> = arrayListOf()
    var micMode: Int = 0
    var honorData: HonorData? = null

    /** A user kicked out of the room leaves the seat they held. */
    fun applyKickResult(uid: String) {
        if (hostSeat?.uid == uid) hostSeat = WheatInfoBean(0)
        seats.replaceAll { if (it.uid == uid) WheatInfoBean(it.position) else it }
    }
}
