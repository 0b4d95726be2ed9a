/*
 * Builds a vertical pager from the users passed in the arguments, plus one extra user holding only
 * a clip when KEY_VIDEO_URL is given, and tracks the page being shown in current. When a scroll
 * settles, show takes the fully visible page, plays its clip in that page's own video view, and
 * asks the view model for the user's gallery and, on the last page, for more of the list. The view
 * model's LiveData then fills the online label, the gallery row and the new pages.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zenlemex.chatapp.friends.model.GalleryBean
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.viewbinder.VideoDateGalleryBinder
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity
import com.zenlemex.chatapp.match.activity.VideoDateDetailViewModel
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The video-dating detail pages, swiped up and down: one user a page (cover, clip, name), the
 * shown user's online state and gallery below (a video item plays in the page); reaching the
 * last page loads the next page of the list. Opened with one video url instead, it plays that.
 */
class VideoDateVerticalPagerFragment : BaseKotlinFragment() {
    private val viewModel by lazy { ViewModelProvider(this).get(VideoDateDetailViewModel::class.java) }
    /**
     * Pages in display order. The list is only appended to, so a position always refers to the
     * same user.
     */
    private val users = ArrayList<VideoDateBean>()
    private val galleryAdapter = MultiTypeAdapter()
    private val gallery = ArrayList<GalleryBean>()
    private var player: TXVodPlayer? = null
    /**
     * -1 means no page has been shown yet, so the first show(0) is not skipped as a repeat.
     */
    private var current = -1
    private lateinit var pages: RecyclerView

    override fun getLayoutRes(): Int = R.layout.fragment_video_date_pager

    override fun initWidgets() {
        val args = arguments
        args?.getParcelableArrayList<VideoDateBean>(VideoDateDetailActivity.EXTRA_DATA_LIST)?.let { users.addAll(it) }
        // This user has only its video set and a null uid, so show plays the clip but loads no
        // gallery and no further pages.
        args?.getString(VideoDateDetailActivity.KEY_VIDEO_URL)?.let { url -> users.add(VideoDateBean().apply { video = url }) }
        pages = mRootView.findViewById(R.id.rvPages)
        val layoutManager = LinearLayoutManager(context)
        pages.layoutManager = layoutManager
        pages.adapter = PageAdapter()
        // Snapping leaves one page filling the view when scrolling stops, and that is the page
        // findFirstCompletelyVisibleItemPosition returns. It returns -1 when no page is fully
        // visible, and show ignores that value.
        PagerSnapHelper().attachToRecyclerView(pages)
        pages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) show(layoutManager.findFirstCompletelyVisibleItemPosition())
            }
        })
        galleryAdapter.register(GalleryBean::class.java, VideoDateGalleryBinder { position, item ->
            gallery.forEachIndexed { i, bean -> bean.isSelected = i == position }
            galleryAdapter.notifyDataSetChanged()
            if (item.isVideo) play(item.videoUrl)
        })
        // The adapter holds this same list, so the gallery observer refills it in place.
        galleryAdapter.items = gallery
        val rvGallery = mRootView.findViewById<RecyclerView>(R.id.rvGallery)
        rvGallery.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvGallery.adapter = galleryAdapter
    }

    override fun setEventsListeners() {
        viewModel.status.observe(this, Observer {
            mRootView.findViewById<TextView>(R.id.tvOnline).setText(if (it == 1) R.string.video_date_online else R.string.video_date_offline)
        })
        viewModel.galleryInfo.observe(this, Observer {
            gallery.clear()
            gallery.addAll(it)
            galleryAdapter.notifyDataSetChanged()
        })
        viewModel.videoDateList.observe(this, Observer { more ->
            more ?: return@Observer
            // Users already in the pager are dropped by uid. For example, with 10 pages and a
            // reply of 5 users, 2 of them already known, 3 are appended at positions 10 to 12.
            val fresh = more.filter { new -> users.none { it.uid == new.uid } }
            users.addAll(fresh)
            pages.adapter?.notifyItemRangeInserted(users.size - fresh.size, fresh.size)
        })
    }

    override fun initData(savedInstanceState: android.os.Bundle?) {
        val start = arguments?.getInt(VideoDateDetailActivity.EXTRA_POSITION) ?: 0
        // scrollToPosition only requests a layout, so show is posted to run after that layout,
        // when the start page's holder exists for play to use.
        pages.scrollToPosition(start)
        pages.post { show(start) }
    }

    /** The page now shown: its clip plays, its user's gallery and state load; the last page loads more. */
    private fun show(position: Int) {
        // Out-of-range and repeated positions are ignored, so settling again on the same page does
        // not restart its clip.
        if (position < 0 || position >= users.size || position == current) return
        current = position
        val user = users[position]
        play(user.video)
        user.uid?.let { viewModel.getGalleryInfoBean(it) }
        // More of the list is requested only on the last page, and only when that user has a uid.
        if (position == users.size - 1 && user.uid != null) viewModel.loadMoreVideoDateList()
    }

    private fun play(url: String?) {
        player?.stopPlay(true)
        // The clip plays in the current page's own view. When that holder is not laid out, nothing
        // plays, even though the old player has already been stopped.
        val holder = pages.findViewHolderForAdapterPosition(current) as? PageHolder
        if (url.isNullOrEmpty() || holder == null) return
        player = TXVodPlayer(requireContext()).apply {
            setLoop(true)
            setPlayerView(holder.videoView)
            startPlay(url)
        }
    }

    /**
     * Playback follows the fragment: it pauses when the fragment leaves the foreground, resumes
     * when it returns, and stops when its view is destroyed.
     */
    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.resume()
    }

    override fun onDestroyView() {
        player?.stopPlay(true)
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): VideoDateVerticalPagerFragment = VideoDateVerticalPagerFragment()
    }

    private class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val videoView: TXCloudVideoView = view.findViewById(R.id.videoView)
        val tvNickname: TextView = view.findViewById(R.id.tvNickname)
    }

    private inner class PageAdapter : RecyclerView.Adapter<PageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
            PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_date_page, parent, false))

        override fun getItemCount(): Int = users.size

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val user = users[position]
            holder.tvNickname.text = user.shownName
            ImageLoader.getInstance().loadImage(holder.itemView.context, holder.ivCover, user.headPic, R.drawable.bg_head_default)
        }
    }
}
