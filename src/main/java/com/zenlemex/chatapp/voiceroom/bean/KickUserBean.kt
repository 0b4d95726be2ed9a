package com.zenlemex.chatapp.voiceroom.bean

/** The answer to kicking a user out of a voice room: the kicked user's uid. */
class KickUserBean {
    var result: String = ""
}
