/*
 * Shows a moment's pictures in a GridView backed by an inner BaseAdapter over a list that
 * setImagesData replaces. Each cell is a centre-cropped ImageView whose height is the column
 * width, loading the thumbnail when there is one.
 */
package com.zenlemex.chatapp.dynamic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.dynamic.model.DynamicBean

/**
 * A moment's pictures, up to nine in a three-column grid (a lone picture takes the whole row); a
 * tap reports the picture's index through the grid's item click listener.
 */
class DynamicNineGridLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridView(context, attrs) {
    private var images: List<DynamicBean.Image> = emptyList()

    private val imageAdapter = object : BaseAdapter() {
        override fun getCount(): Int = images.size
        override fun getItem(position: Int): Any = images[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled ImageView is reused; a new one gets its height from the current column
            // width, kept at least 1 pixel so it never gets zero height.
            val view = convertView as? ImageView ?: ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, columnWidth.coerceAtLeast(1))
            }
            val image = images[position]
            // Falls back to the full picture when there is no thumbnail.
            ImageLoader.getInstance().loadImage(context, view, image.thumbUrl ?: image.imgUrl)
            return view
        }
    }

    init {
        adapter = imageAdapter
    }

    fun setImagesData(data: List<DynamicBean.Image>?) {
        // Null becomes no pictures; e.g. 12 pictures keep only the first 9.
        images = (data ?: emptyList()).take(MAX_IMAGES)
        // One picture spans one wide column; any other count, including 0, uses 3.
        numColumns = if (images.size == 1) 1 else 3
        imageAdapter.notifyDataSetChanged()
    }

    companion object {
        const val MAX_IMAGES = 9
    }
}
