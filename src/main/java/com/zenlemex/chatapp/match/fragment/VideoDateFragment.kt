/*
 * Shows a two-column grid of video-date cards for one dating tab, and auto-plays the videos of the
 * cards that are on screen. Data comes from VideoDateViewModel through LiveData: each emission
 * replaces the shared item list and schedules a scan of the visible cards. That scan feeds one
 * lazily created VideoPlayerManager. Scrolling, lifecycle callbacks, visibility hints and
 * OnHiddenEvent2 then pause or resume that same manager, with mIsVisible as the common gate.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.lormedex.feizao.event.OnHiddenEvent2
import com.lormedex.feizao.event.UpdateRemarkEvent
import com.lormedex.feizao.ui.widget.recyclerview.VideoDateItemDecoration
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.VideoDateBinder
import com.zenlemex.chatapp.match.VideoDateViewModel
import com.zenlemex.login.model.MFConfig
import com.tencent.rtmp.ui.TXCloudVideoView
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_video_date.*
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils

/**
 * tab identifies which dating tab this fragment shows. It is passed to every loadVideoDates call
 * and used to find the tab's empty-state text.
 */
class VideoDateFragment @JvmOverloads constructor(private val tab: Int = 1) : BaseKotlinFragment() {

    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VideoDateViewModel::class.java)
    }
    private val adapter by lazy { MultiTypeAdapter() }
    /**
     * The adapter is given this same list object, so clearing and refilling it changes what the
     * adapter shows; a notify call is still needed afterwards.
     */
    private var allItems = mutableListOf<Any>()

    override fun getLayoutRes() = R.layout.fragment_video_date

    /**
     * Holds the last scan posted after scrolling stops, so the next scroll-state change or
     * onDestroy can cancel it.
     */
    private var pendingVideoTask: Runnable? = null

    override fun initData(arguments: Bundle?) {
        super.initData(arguments)
        // Fires the refresh listener, which loads the first page for this tab.
        refreshLayout.autoRefresh()

        // Checking first keeps the fragment from being registered on the bus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initWidgets() {
        adapter.register(VideoDateBean::class.java, VideoDateBinder())
        val gridLayoutManager = GridLayoutManager(context, 2)
        recyclerView.layoutManager = gridLayoutManager
        val space = AppUtils.dp2px(12)
        recyclerView.addItemDecoration(VideoDateItemDecoration(gridLayoutManager, space))
        recyclerView.adapter = adapter
        // Only VideoDateBean cards take one of the two columns; any other item type fills the
        // whole row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter.getItemViewType(position)) {
                    adapter.typePool.firstIndexOf(VideoDateBean::class.java) -> {
                        1
                    }
                    else -> {
                        2
                    }
                }
            }
        }
        adapter.items = allItems
        adapter.notifyDataSetChanged()

        initRecyclerView()
    }

    override fun setEventsListeners() {
        // Every emission stops both the refresh and load-more indicators, then replaces all items
        // with the emitted list rather than appending to them.
        viewModel.getVideoDates().observe(this, Observer {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadmore()
            allItems.clear()
            // The empty view shows only when the list is empty and the user's sex is 1. Its text
            // comes from the dating tab whose id equals tab, and stays unchanged if no tab
            // matches.
            if (it.isNullOrEmpty() && UserInfoConfig.getInstance().sex == 1) {
                emptyView.visibility = View.VISIBLE
                val tabModel = MFConfig.getInstance().datingTabs.firstOrNull { it.id == tab }
                tabModel?.let {
                    emptyView.findViewById<TextView>(R.id.tvEmpty).text = it.desc404
                }
            } else {
                emptyView.visibility = View.GONE
            }

            allItems.addAll(it)
            adapter.items = allItems
            adapter.notifyDataSetChanged()

            // After each data change, visible videos are scanned again after a delay.
            findVideos()
        })

        // A load error only stops the indicators; the current items stay as they are.
        viewModel.getLoadError().observe(this, Observer {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadmore()
        })

        refreshLayout.setOnRefreshListener {
            // Jumps back to the top so the reloaded list is shown from its first card.
            viewModel.loadVideoDates(true, tab)
            recyclerView?.scrollToPosition(0)
        }
        refreshLayout.setOnLoadmoreListener {
            viewModel.loadVideoDates(false, tab)
        }

        // 写入备注通知
        RxBus.getInstance().toObservable(UpdateRemarkEvent::class.java)
                .subscribeOn(Schedulers.io())
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe {
                    // Every card whose uid matches the event gets the new remark, and only those
                    // rows are redrawn.
                    adapter.items.forEachIndexed { index, any ->
                        any as VideoDateBean
                        if (any.uid == it.uid) {
                            any.setRemark(it.remark)
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
    }

    private fun findVideos() {
        // The 2000 ms delay gives the grid time to lay out the new items before visible positions
        // are read.
        recyclerView.postDelayed({
            collectVisibleVideos()
        }, 2000)

    }

    /**
     * 查找视频，播放视频
     */
    private fun collectVisibleVideos() {
        // Autoplay can be turned off by config; the view may also be gone by the time a delayed
        // scan runs.
        if (!AppConfig.getInstance().showVideoInDating || recyclerView == null) {
            return
        }

        val startPosition: Int
        val endPosition: Int
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            // The range runs from the first partly visible card to the last fully visible one.
            startPosition = manager.findFirstVisibleItemPosition()
            endPosition = manager.findLastCompletelyVisibleItemPosition()
        } else {
            return
        }

        // -1 means nothing is laid out, so there is nothing to play.
        if (startPosition < 0) {
            return
        }

        var realEndPosition = endPosition
        // Caps the range at the last item index so the loop never reads past the list.
        if (realEndPosition > adapter.items.size - 1) {
            realEndPosition = adapter.items.size - 1
        }

        val videos = mutableListOf<VideoPlayerManager.VideoPlayBean>()
        for (index in startPosition..realEndPosition) {
            val any = adapter.items[index]
            if (any is VideoDateBean) {
                if (!any.video.isNullOrEmpty()) {
                    val bean = VideoPlayerManager.VideoPlayBean()
                    bean.setVideoUrl(any.video)
                    // Positions without a laid-out view return null and are skipped.
                    val itemView = recyclerView.layoutManager?.findViewByPosition(index)
                    if (itemView != null) {
                        // Its bottom edge must lie more than half its own height below the list's
                        // top. Example: with height 400 and top -100, 300 > 200 qualifies; with
                        // top -250, 150 > 200 fails.
                        if ((itemView.top + itemView.height) > itemView.height / 2) {
                            Logger.debug("visiableView", "Viewtop : ${itemView.top}")
                            val videoView =
                                itemView.findViewById<View>(R.id.videoView) as TXCloudVideoView
                            bean.setVideoView(videoView)
                            videos.add(bean)
                        }
                    }
                    Logger.debug("VideoPlayerManager", "video position : $index")
                }
            }
        }

        // 开启播放
        playVideos(videos)
    }

    private var mVideoPlayerManager: VideoPlayerManager? = null

    /**
     * One manager is created on first use and reused; each call hands it the full set of cards to
     * play, which may be empty.
     */
    private fun playVideos(videos: MutableList<VideoPlayerManager.VideoPlayBean>) {
        if (mVideoPlayerManager == null) {
            mVideoPlayerManager = VideoPlayerManager()
        }
        mVideoPlayerManager?.play(videos)
    }

    private fun initRecyclerView() {
        // recylerview优化
        refreshLayout.setReboundDuration(0)
        // Sets performance options: fixed size, a cache of 10 item views and a prefetch of 4
        // items.
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(10)
        val gridLayoutManager = recyclerView.layoutManager as? GridLayoutManager
        gridLayoutManager?.run {
            setInitialPrefetchItemCount(4)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scan still pending is cancelled on every state change, so only the scan
                // after the latest stop can run.
                pendingVideoTask?.let { recyclerView.removeCallbacks(it) }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val runnable = Runnable { collectVisibleVideos() }
                    // Scans 200 ms after scrolling goes idle.
                    recyclerView.postDelayed(runnable, 200)
                    pendingVideoTask = runnable
                }
            }
        })
    }

    fun refresh() {
        // Resets the view model's state before reloading.
        viewModel.reset()
        refreshLayout.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when the fragment is both marked visible and flagged by tab or visibility
        // callbacks.
        if (userVisibleHint && mIsVisible) {
            mVideoPlayerManager?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        mVideoPlayerManager?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending scan and stops and drops the player before unregistering from the
        // event bus.
        pendingVideoTask?.let { recyclerView?.removeCallbacks(it) }
        mVideoPlayerManager?.stop(true)
        mVideoPlayerManager = null
        recyclerView?.removeCallbacks(null)
                if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Keeps mIsVisible in step with the visibility hint and pauses or resumes playback to match.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mVideoPlayerManager?.resume()
            mIsVisible = true
        } else {
            mVideoPlayerManager?.pause()
            mIsVisible = false
        }

    }

    /**
     * Selecting a tab only sets the flag; playback resumes on a later resume or unhide.
     */
    override fun onTabSelected() {
        super.onTabSelected()
        Logger.info(TAG, "onTabSelected: ")
        mIsVisible = true
    }

    override fun onTabUnselect() {
        super.onTabUnselect()
        Logger.info(TAG, "onTabUnselect: ")
        mIsVisible = false

    }

    /**
     * Gates resuming in onResume and onMainEvent.
     */
    private var mIsVisible: Boolean = false

    @Subscribe
    fun onMainEvent(event: OnHiddenEvent2) {
        // Hiding always pauses; showing resumes only while this fragment is flagged visible.
        if (event.isHidden) {
            mVideoPlayerManager?.pause()
        } else if (!event.isHidden && mIsVisible) {
            mVideoPlayerManager?.resume()
        }
    }

}
