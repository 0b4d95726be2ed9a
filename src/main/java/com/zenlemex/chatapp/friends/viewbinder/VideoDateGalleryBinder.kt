/*
 * Shows gallery items as thumbnails in a multitype list and passes taps back as a position and
 * item pair. A selected item gets a stroke, and a video item gets a play icon. The click listener
 * is installed once in the holder's init and reads the item field, which bind overwrites each
 * time, so a tap always reports the item currently shown.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.GalleryBean

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_video_date_gallery.view.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.AppUtils

/**
 * 视频约会相册
 */
class VideoDateGalleryBinder(
    val block: (Int, GalleryBean) -> Unit
) :
    ItemViewBinder<GalleryBean, VideoDateGalleryBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_video_date_gallery, parent, false)
        return ViewHolder(view, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GalleryBean) {
        holder.bind(item)
    }

    /**
     * Makes the synthetic view lookups on this holder cache their views in a sparse array.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, block: (Int, GalleryBean) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Must be set by bind before the click listener reads it.
         */
        lateinit var item: GalleryBean

        init {
            containerView.setOnClickListener {
                // The position is read when the tap happens rather than when the row was bound, so
                // it follows moves in the list.
                block.invoke(adapterPosition, item)
            }
        }

        fun bind(item: GalleryBean) {
            this.item = item
            ImageLoader.getInstance().showImage(
                containerView.vPicture.context,
                containerView.vPicture,
                item.imgUrl,
                R.drawable.bg_head_default,
                R.drawable.bg_head_default
            )
            containerView.vPictureParent.setShowStroke(item.isSelected)
            containerView.vPlay.visibility = if (item.isVideo) View.VISIBLE else View.GONE
            // The first item gets no left padding and every other item gets 6dp, which puts gaps
            // between thumbnails but none before the first. Both branches set the padding so a
            // recycled holder never keeps an old value.
            if (adapterPosition == 0){
                containerView.setPadding(0, 0, 0, 0)
            }else{
                containerView.setPadding(AppUtils.dpToPx(6), 0, 0, 0)
            }
        }

    }
}
