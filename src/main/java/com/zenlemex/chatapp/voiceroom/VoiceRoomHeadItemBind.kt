/*
 * Binds each top-user entry in the voice room header by loading its avatar into ivHead and, when a
 * callback was given, passing the tapped entry to it.
 */
package com.zenlemex.chatapp.voiceroom

import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.room.message.VRTopUser
import com.zenlemex.chatapp.adapter.BaseExtensionsItemBinder
import kotlinx.android.synthetic.main.item_voice_room_head.view.*

class VoiceRoomHeadItemBind(val block: ((VRTopUser) -> Unit)? = null) :
    BaseExtensionsItemBinder<VRTopUser>(R.layout.item_voice_room_head) {

    override fun onBindViewHolder(holder: ViewHolder, item: VRTopUser) {
        ImageLoader.getInstance()
            .showImage(holder.containerView.ivHead.context, holder.containerView.ivHead, item.avatar)
        // The whole row is clickable, and with no callback a tap does nothing.
        holder.containerView.setOnClickListener {
            block?.invoke(item)
        }
    }
}
