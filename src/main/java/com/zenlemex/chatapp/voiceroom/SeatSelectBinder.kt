/*
 * Binds the rows of a gift-recipient picker. A tap flips the item's isPlay flag and mirrors it in
 * the row's selected state. The choice lives in the items themselves, so the picked recipients are
 * found by reading isPlay across the list after block fires.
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
import com.gj.rong.model.WheatInfoBean
import me.drakeet.multitype.ItemViewBinder

/**
 * A seated user offered as a gift's recipient: avatar and seat number; a tap picks or unpicks
 * them (isPlay) and block hears of it.
 */
class SeatSelectBinder(val block: () -> Unit) : ItemViewBinder<WheatInfoBean, SeatSelectBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_vr_seat_select, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: WheatInfoBean) {
        ImageLoader.getInstance().showImage(holder.itemView.context, holder.ivAvatar, item.headPic)
        holder.tvName.text = item.nickname
        // Set on every bind, because a recycled row would otherwise keep the selected state of the
        // item it showed before.
        holder.itemView.isSelected = item.isPlay
        holder.itemView.setOnClickListener {
            // The flag flips before block runs, so block already sees the new choice. A second tap
            // on the same row unpicks it.
            item.isPlay = !item.isPlay
            holder.itemView.isSelected = item.isPlay
            block()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
    }
}
