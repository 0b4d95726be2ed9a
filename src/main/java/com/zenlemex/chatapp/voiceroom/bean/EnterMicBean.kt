package com.zenlemex.chatapp.voiceroom.bean

/** The answer to taking a seat: status 1 seated, 2 waiting for approval. */
class EnterMicBean {
    var status: Int = 0
    var position: Int = 0
}
