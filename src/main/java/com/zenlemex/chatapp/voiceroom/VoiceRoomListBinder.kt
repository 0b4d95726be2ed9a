/*
 * Binds voice-room list rows for a multitype adapter: onCreateViewHolder inflates
 * item_voice_room_list and caches its four views, and onBindViewHolder fills them for each item.
 * numType is shared by all rows, so a setNumType call only changes rows bound after it; rows
 * already on screen keep their text until they are bound again.
 */
package com.zenlemex.chatapp.voiceroom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.voiceroom.bean.VRListBean
import me.drakeet.multitype.ItemViewBinder

/**
 * A room of the voice-room list: cover, title, owner and one number (numType 1 people inside,
 * else heat). A tap hands the clicked view's id and the room to block.
 */
class VoiceRoomListBinder(private val block: (Int, VRListBean) -> Unit) :
    ItemViewBinder<VRListBean, VoiceRoomListBinder.ViewHolder>() {
    /**
     * Starts at 2, so rows show heat until setNumType is called; any value other than 1 also means
     * heat.
     */
    private var numType = 2

    fun setNumType(numType: Int) {
        this.numType = numType
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_voice_room_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: VRListBean) {
        holder.tvTitle.text = item.title
        holder.tvNickname.text = item.nickname
        // The string resource and its argument both switch on numType: with numType 1 and
        // onlineNum 12, the row shows vr_list_online_num formatted with 12.
        holder.tvNum.text = holder.itemView.context.getString(
            if (numType == 1) R.string.vr_list_online_num else R.string.vr_list_hot_num,
            if (numType == 1) item.onlineNum else item.hotNum
        )
        ImageLoader.getInstance().loadImage(holder.itemView.context, holder.ivCover, item.cover, R.drawable.icon_loading)
        // The listener is set again on each bind, so a recycled row reports its current item. Here
        // it is the row's root view, so the id passed on is the root's id, not a child's.
        holder.itemView.setOnClickListener { block(it.id, item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvNickname: TextView = view.findViewById(R.id.tvNickname)
        val tvNum: TextView = view.findViewById(R.id.tvNum)
    }
}
