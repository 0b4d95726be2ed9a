package com.gj.rong.room

import androidx.fragment.app.FragmentActivity

/** Branch-only placeholder (owned by another helper): the room chat screen's start method. */
class RoomChatActivity : FragmentActivity() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun startAction(context: FragmentActivity, roomId: String, showDialog: Boolean = false) {
        }
    }
}
