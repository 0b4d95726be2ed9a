package com.gj.rong.room

import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.room.model.SimpleRoomData

/**
 * The chat room the user is in now, as the room screen sets it (setRoomData): the room itself, the
 * user's identity there, VIP look and family frame and medal, which the user's room messages carry.
 */
class RoomManager {
    var identity: Int = 0
    var vipLevel: Int = 0
    var mbId: Int = 0
    var familyFrame: String? = null
    var familyMedal: String? = null
    var roomData: SimpleRoomData = SimpleRoomData()
        private set

    fun setRoomData(data: SimpleRoomData) {
        roomData = data
        identity = data.identity
        vipLevel = UserInfoConfig.getInstance().vipLevel
    }

    /** Whether the user owns the room (identity 1 there). */
    fun isOwner(roomId: String?): Boolean = roomId != null && roomId == roomData.roomId && identity == 1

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

        /** The room the user is in now. */
        @JvmStatic
        fun getRoomInfo(): SimpleRoomData = getInstance().roomData
    }
}
