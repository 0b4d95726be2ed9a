package com.zenlemex.chatapp.voiceroom

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.adapter.BaseExtensionsItemBinder
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean

/**
 * A row of the invite lists: the user's avatar and nickname and whether they are picked; a tap
 * picks or unpicks them in ids, the one selection of all the lists.
 */
class InvitedUserViewBinder(private val ids: MutableSet<String>) :
    BaseExtensionsItemBinder<VRUserBean>(R.layout.item_vr_invited_user) {

    override fun onBindViewHolder(holder: ViewHolder, item: VRUserBean) {
        val head = holder.findCachedView(R.id.civHead) as ImageView
        ImageLoader.getInstance().showImage(head.context, head, item.avatar)
        (holder.findCachedView(R.id.tvNickname) as TextView).text = item.nickname
        val select = holder.findCachedView(R.id.cbSelect) as CheckBox
        select.isChecked = ids.contains(item.uid)
        holder.containerView.setOnClickListener {
            if (!ids.remove(item.uid)) ids.add(item.uid)
            select.isChecked = ids.contains(item.uid)
        }
    }
}
