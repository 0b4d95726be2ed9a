package com.zenlemex.chatapp.voiceroom.bean

/**
 * The statistics of one ended live session of a voice room: coins (in total, to the mic seats, to
 * the others), minutes live, gift senders and viewers, and the owner's name and avatar.
 */
class VRResultBean {
    var totalCoin: Long = 0
    var liveDuration: Long = 0
    var onMicCoin: Long = 0
    var offMicCoin: Long = 0
    var giftUserCount: Long = 0
    var totalViewerCount: Long = 0
    var nickname: String = ""
    var headPic: String = ""
}
