package com.zenlemex.chatapp.voiceroom.bean

/** The answer to a gift sent in a voice room: the sender's new balance, the package item's count left, honor. */
class GiftSendResult {
    var balance: String = ""
    var remainNum: Int = 0
    var honorData: HonorData? = null
}
