package com.gj.rong.room

import com.gj.basemodule.model.UserInfoConfig

/**
 * The chat room the user is in now, as the room screen sets it: the user's identity there, VIP
 * look and family frame and medal, which the user's room messages carry.
 */
class RoomManager {
    var identity: Int = 0
    var vipLevel: Int = 0
    var mbId: Int = 0
    var familyFrame: String? = null
    var familyMedal: String? = null

    /** Whether the comma-separated user ids a message mentions include the current user. */
    fun isMentionedMe(atUids: String?): Boolean {
        val me = UserInfoConfig.getInstance().id ?: return false
        return atUids?.split(",")?.any { it.trim() == me } ?: false
    }

    companion object {
        private var instance: RoomManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): RoomManager = instance ?: RoomManager().also { instance = it }
    }
}
