package com.gj.basemodule.room

import com.gj.basemodule.model.UserInfoConfig

/**
 * The chat room the user is in: its id is kept as the user's chatRoomId.
 */
object RoomUtils {
    @JvmStatic
    fun setRoomId(roomId: String?) {
        UserInfoConfig.getInstance().chatRoomId = roomId
    }
}
