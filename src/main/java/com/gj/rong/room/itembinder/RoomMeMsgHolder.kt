package com.gj.rong.room.itembinder

import android.view.View

/**
 * A room row of one's own message (drawn on the right).
 */
class RoomMeMsgHolder(
    containerView: View,
    onMsgClickListener: OnMsgClickListener?,
    onMsgListener: OnMsgListener,
    roomType: Int
) : RoomMessageHolderBase(containerView, onMsgClickListener, onMsgListener, roomType)
