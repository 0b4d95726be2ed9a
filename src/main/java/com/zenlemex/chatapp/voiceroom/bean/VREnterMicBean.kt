package com.zenlemex.chatapp.voiceroom.bean

/** The answer to taking a seat as EnterMicObserver reads it: code 1 seated. */
class VREnterMicBean {
    var code: Int = 0
}
