package com.gj.rong.room.message

/** One of a voice room's top users (by gifts), shown as a head at the top of the room. */
class VRTopUser {
    var uid: String = ""
    var avatar: String = ""
}
