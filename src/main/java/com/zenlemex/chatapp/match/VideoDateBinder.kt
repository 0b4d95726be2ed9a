/*
 * Binds one VideoDateBean into a cell inflated from item_video_date. On a tap it hands the detail
 * activity a copy of every VideoDateBean in the shared adapter, plus this item's index in that
 * copy. The ViewHolder looks up its three views once, so binding only sets text, the image and the
 * click listener.
 */
package com.zenlemex.chatapp.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity
import me.drakeet.multitype.ItemViewBinder

/**
 * A cell of the video-dating grid: cover, name and age, the clip's view; a tap opens the detail
 * pages at this user, with the grid's users to swipe through.
 */
class VideoDateBinder : ItemViewBinder<VideoDateBean, VideoDateBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_video_date, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: VideoDateBean) {
        holder.tvNickname.text = item.shownName
        // A null city becomes an empty string, so the formatted line never shows the word null.
        holder.tvInfo.text = holder.itemView.context.getString(R.string.video_date_age_city, item.age, item.city ?: "")
        ImageLoader.getInstance().loadImage(holder.itemView.context, holder.ivCover, item.headPic, R.drawable.bg_head_default)
        holder.itemView.setOnClickListener {
            // The list is read at tap time rather than at bind time, so it includes pages appended
            // since this cell was bound. filterIsInstance drops any other item types that share
            // the adapter, and indexOf finds this item by equality within the copy.
            val users = ArrayList(adapter.items.filterIsInstance<VideoDateBean>())
            VideoDateDetailActivity.startAction(it.context, users, users.indexOf(item))
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val tvNickname: TextView = view.findViewById(R.id.tvNickname)
        val tvInfo: TextView = view.findViewById(R.id.tvInfo)
    }
}
