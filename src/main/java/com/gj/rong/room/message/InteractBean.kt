package com.gj.rong.room.message

/** An interaction emoji queued on a seat: the animation to play. */
class InteractBean {
    var source: String = ""
}
