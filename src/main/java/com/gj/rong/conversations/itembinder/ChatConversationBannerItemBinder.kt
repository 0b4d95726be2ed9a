/*
 * Binds a BannerModel row in the conversation list to a banner carousel. The row inflates a banner
 * layout and hides its container when there are no banners. Otherwise it gives the list to the
 * banner view with an image adapter and a per-item click handler, which logs an event and then
 * routes by type and url. A click on the whole row passes the most recently bound model to the
 * constructor callback.
 */
package com.gj.rong.conversations.itembinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.danmu.UrlProcessor
import com.gj.rong.R
import com.gj.rong.bean.BannerModel
import com.gj.rong.utils.JumpUrlParseHelper
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_conversation_chat_banner.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 *  描述：Banner item binder
 */
class ChatConversationBannerItemBinder (
        private val block: (data: BannerModel) -> Unit
) : ItemViewBinder<BannerModel, ChatConversationBannerItemBinder.ViewHolder>() {

    // 是否可点击
    var isClick: Boolean = true

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_conversation_chat_banner, parent, false)
        return ViewHolder(view, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: BannerModel) {
        holder.bind(data)
    }

    inner class ViewHolder(override val containerView: View, block: (BannerModel) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Assigned first thing in bind, so the row click listener set in init always reports the
         * model from the latest bind.
         */
        private lateinit var data: BannerModel

        init {
            containerView.setOnClickListener {
                block(data)
            }
        }

        fun bind(data: BannerModel) {
            this.data = data
            val banners = data.banners
            // A null or empty list hides the container and returns before the adapter, listener
            // and data are set.
            if (banners.isNullOrEmpty()) {
                rtlBanner.visibility = View.GONE
                return
            }
            rtlBanner.visibility = View.VISIBLE
            banner_view.setFitItemAdapter(BannerImageAdapter(banners))
            // The listener captures this bind's banners list, so position indexes into the same
            // list that setData receives.
            banner_view.setOnItemClickListener { position ->
                val banner = banners[position]

                OperationHelper.build().onEvent("ClickMessagePage_banner")

                if (banner.type == "5") {
                    val url = banner.url ?: ""
                    // A relative url is resolved against the server, e.g. "a/b" becomes
                    // buildServerUrl("/a/b"); an http or https url is kept as is.
                    val wholeUrl = if (url.startsWith("http")) url else ApiUrls.buildServerUrl("/$url")
                    // This check runs first, so a url containing both markers takes this branch. A
                    // fast click here falls through to the fallback below, which also ignores fast
                    // clicks.
                    if (url.contains("goVocalRoomList")) {
                        if (!AppUtils.isFastClick()) {
                            ARouter.getInstance().build("/chat/VoiceRoomListActivity").navigation()
                            return@setOnItemClickListener
                        }
                    } else if (url.contains("goVocalRoom2")) {
                        OperationHelper.build().onEvent("VR_12")
                        // Only this route uses the resolved wholeUrl, and it has no fast-click
                        // check.
                        JumpUrlParseHelper.parseJumpUrl(url = wholeUrl, type = 1)
                        return@setOnItemClickListener
                    }
                    // 兜底
                    if (!AppUtils.isFastClick()) {
                        ARouter.getInstance().build("/chat/StoryListActivity").navigation()
                    }
                } else {
                    // For other types the url opens only when it is non-empty and the tap is not a
                    // fast click, so the !! is never reached on null.
                    if (!TextUtils.isEmpty(banner.url) && !AppUtils.isFastClick())
                        UrlProcessor.handleCustomUrl(containerView.context, banner.url!!, false, -1)
                }
            }
            // Auto-play is on only when there is more than one banner.
            if (banners.size == 1) {
                banner_view.setAutoPlayable(false)
            } else {
                banner_view.setAutoPlayable(true)
            }
            banner_view.setData(banners)
        }
    }
}
