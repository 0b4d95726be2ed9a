/*
 * Shows a list of banners in a carousel and routes each tap by banner type. newInstance packs the
 * list and a page type into the arguments, and initData reads them back and calls handleBanner.
 * handleBanner hides the container for an empty list, or else binds images, a click handler and
 * autoplay. The click handler logs an event keyed by the page type, then opens the voice room
 * list, parses a jump URL, opens the story list or opens a web page.
 */
package com.zenlemex.chatapp.match.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.bc.voicceapp.R
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.bean.Banner
import com.gj.rong.utils.JumpUrlParseHelper
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.story.activity.StoryListActivity
import kotlinx.android.synthetic.main.fragment_common_banner.*
import kotlin.jvm.JvmStatic
import tv.zenlemex.core.util.AppUtils

class CommonBannerFragment : BaseKotlinFragment() {

    private var banners: ArrayList<Banner>? = null

    private var type: String? = null

    companion object {

        @JvmStatic
        fun newInstance(param1: ArrayList<Banner>?, type: String = ""): CommonBannerFragment {
            return CommonBannerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("extra_key_banner", param1)
                    // String is Serializable, so the getString call in initData reads this value
                    // back.
                    putSerializable("extra_key_type", type)
                }
            }
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_common_banner
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Without arguments, handleBanner is never called and the banner keeps the visibility set
        // by the layout.
        arguments?.let {
            // The safe cast gives null when the key is absent or holds another type, and
            // handleBanner then hides the banner.
            banners = it.getSerializable("extra_key_banner") as? ArrayList<Banner>
            type = it.getString("extra_key_type")
            handleBanner(banners)
        }
    }

    fun handleBanner(config: ArrayList<Banner>?) {
        // The adapter and click lambdas capture config itself, so each position indexes the list
        // passed in this call.
        this.banners = config
        if (config.isNullOrEmpty()) {
            rtlBanner.visibility = View.GONE
        } else {
            rtlBanner.visibility = View.VISIBLE
            banner_view.setFitItemAdapter { imageView, position ->
                val banner = config[position]
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                ImageLoader.getInstance().showImage(mActivity, imageView, banner.pic, R.drawable.icon_loading, R.drawable.icon_loading)
            }
            banner_view.setOnItemClickListener { position ->
                val banner = config[position]
                // Any other page type, including the default empty string, logs no event.
                when (type) {
                    "messageBanner" -> {
                        OperationHelper.build().onEvent("ClickMessagePage_banner")
                    }
                    "familyBanner" -> {
                        OperationHelper.build().onEvent("ClickFamilyPage_banner")
                    }
                }
                if (banner.type == "5") {
                    val url = banner.url ?: ""
                    // A relative url such as "room/x" becomes buildServerUrl("/room/x"), while one
                    // starting with "http" is kept. Only the goVocalRoom2 branch uses tempUrl.
                    val tempUrl =
                        if (url.startsWith("http")) url else ApiUrls.buildServerUrl("/$url")
                    // Both contains checks test the raw url, not tempUrl.
                    if (url.contains("goVocalRoomList")) {
                        val isFastClick = AppUtils.isFastClick()
                        if (!isFastClick) {
                            ARouter.getInstance()
                                .build("/chat/VoiceRoomListActivity")
                                .navigation()
                            return@setOnItemClickListener
                        }
                    } else if (url.contains("goVocalRoom2")) {
                        // Unlike the other branches, this one does not check for a fast click.
                        JumpUrlParseHelper.parseJumpUrl(url = tempUrl, type = 1)
                        return@setOnItemClickListener
                    }
                    // Any other type-5 banner (or a fast click on the room list) opens the story list
                    val isFastClick = AppUtils.isFastClick()

                    if (!isFastClick) {
                        startActivity(Intent(activity, StoryListActivity::class.java))
                    }
                } else if (!TextUtils.isEmpty(banner.url)) {
                    val isFastClick = AppUtils.isFastClick()
                    if (!isFastClick) {
                        UrlActivity.start(mActivity, banner.url, false, -1)
                    }
                }
            }
            // A single banner has autoplay turned off, so it does not cycle; two or more autoplay.
            if (config.size == 1) {
                banner_view.setAutoPlayable(false)
            } else {
                banner_view.setAutoPlayable(true)
            }
            // The data is set last, after the adapter and the click listener are in place.
            banner_view.setData(config)
        }
    }
}
