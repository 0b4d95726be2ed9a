package com.zenlemex.chatapp.dynamic.viewbinder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import me.drakeet.multitype.ItemViewBinder

/**
 * A picture cell of an editor's picture grid (MultiType, items are picture paths or URLs; type
 * names the editor): shows the picture, and a tap reports the cell's position and picture. The
 * subclass gives the cell's layout, which has an ImageView ivPhoto.
 */
abstract class DynamicPhotoBinder(val type: String, private val listener: OnItemClickListener) :
    ItemViewBinder<String, DynamicPhotoBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        val photo = holder.itemView.findViewById<ImageView>(R.id.ivPhoto)
        ImageLoader.getInstance().loadImage(photo.context, photo, item)
        holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition, item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(position: Int, photo: String)
    }
}
