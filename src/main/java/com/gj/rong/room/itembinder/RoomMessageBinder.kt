/*
 * Turns each room IM message into a chat row. The mine flag is fixed when the binder is made: true
 * gives the right-hand RoomMeMsgHolder layout, false the left-hand base layout. Every bind passes
 * the holder the message before it. For a RoomNotifyMessage, the notice's text then replaces what
 * bind showed.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.gj.rong.R
import com.gj.rong.conversations.messageContent
import com.gj.rong.room.message.RoomNotifyMessage
import com.tencent.imsdk.v2.V2TIMMessage
import me.drakeet.multitype.ItemViewBinder

/**
 * Binds the room's messages to RoomMessageHolderBase rows: others' messages on the left, one's own
 * (mine = true) with RoomMeMsgHolder on the right; a notice shows its text.
 */
class RoomMessageBinder(
    private val mine: Boolean,
    private val roomType: Int,
    private val onMsgClickListener: RoomMessageHolderBase.OnMsgClickListener?,
    private val onMsgListener: RoomMessageHolderBase.OnMsgListener
) : ItemViewBinder<V2TIMMessage, RoomMessageHolderBase>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RoomMessageHolderBase {
        return if (mine) {
            RoomMeMsgHolder(inflater.inflate(R.layout.item_room_message_me, parent, false), onMsgClickListener, onMsgListener, roomType)
        } else {
            RoomMessageHolderBase(inflater.inflate(R.layout.item_room_message, parent, false), onMsgClickListener, onMsgListener, roomType)
        }
    }

    override fun onBindViewHolder(holder: RoomMessageHolderBase, item: V2TIMMessage) {
        // The first row (position 0) gets null as its previous message.
        val position = getPosition(holder)
        val previous = if (position > 0) adapter.items[position - 1] else null
        // The list's views must be inflated with an Activity context; any other context makes this
        // cast throw ClassCastException.
        holder.bind(item, previous, true, holder.itemView.context as Activity)
        val content = item.messageContent()
        if (content is RoomNotifyMessage) {
            holder.showTextMessage(content.content ?: "")
        }
    }
}
