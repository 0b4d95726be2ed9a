package com.gj.rong.conversations.itembinder

import android.widget.ImageView
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.bean.Banner
import com.lormedex.feizao.ui.widget.banner.BannerView

/**
 * Shows each banner's picture on its page of the conversation list's banner.
 */
class BannerImageAdapter(private val banners: List<Banner>) : BannerView.FitItemAdapter {
    override fun fillItem(imageView: ImageView, position: Int) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoader.getInstance().showImage(imageView.context, imageView, banners[position].pic)
    }
}
