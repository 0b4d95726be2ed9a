package com.zenlemex.chatapp.voiceroom.bean

/** The user's honor level in a voice room: icon, progress towards the next level. */
class HonorData {
    var iconUrl: String = ""
    var level: Int = 0
    var currentValue: Int = 0
    var upgradeValue: Int = 0
    var isMaxLevel: Boolean = false
}
