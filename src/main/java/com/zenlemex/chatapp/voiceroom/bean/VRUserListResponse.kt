package com.zenlemex.chatapp.voiceroom.bean

/** One page of a voice room's user list; type 7 pages carry the user's queue place, type 6 the approval mode. */
class VRUserListResponse {
    var list: MutableList<VRUserBean> = arrayListOf()
    var applyPos: Int = 0
    var micMode: Int = 0
}
