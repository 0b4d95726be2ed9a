/*
 * A RecyclerView adapter that shows family entries and, once more than four are set, scrolls them
 * sideways in an endless loop. setData replaces the list and decides whether to loop. start posts
 * a runnable that moves the list 10 px every 100 ms and reposts itself while isLoop is true and no
 * touch is held. stop clears the flag and drops pending callbacks. Attaching adds a touch listener
 * that pauses on press and restarts after release; detaching removes it and stops.
 */
package com.zenlemex.chatapp.widgets.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.ViewIds
import com.zenlemex.chatapp.activity.FamilyDetailActivity
import com.zenlemex.chatapp.adapter.BaseExtensionsItemBinder
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import tv.zenlemex.core.util.AppUtils

class FamilyFriendlyLoopAdapter(val onJoinClick: (FamilyCreateResponse) -> Unit) :
    RecyclerView.Adapter<BaseExtensionsItemBinder.ViewHolder>() {
    private val item = mutableListOf<FamilyCreateResponse>()
    private var isLoop = false
    private var recyclerView: RecyclerView? = null
    private var isPausedByTouch = false
    private var isStartLoop = false
    private var touchListener: RecyclerView.OnItemTouchListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseExtensionsItemBinder.ViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_family_friendly, parent, false)
        val holder = BaseExtensionsItemBinder.ViewHolder(inflater)
        return holder
    }

    override fun onBindViewHolder(holder: BaseExtensionsItemBinder.ViewHolder, position: Int) {
        val vh = holder
        // The modulo maps virtual positions back onto the real list, e.g. with 6 entries position
        // 13 binds entry 1.
        val bean = item[position % item.size]

        ImageLoader.getInstance().showImage(
            vh.containerView.context,
            vh.findCachedView(ViewIds.id.ivHead) as CornerImageView,
            bean.logo,
            R.drawable.bg_head_default,
            R.drawable.bg_head_default
        )

        (vh.findCachedView(ViewIds.id.tvName) as TextView).text = bean.name

        AppUtils.onClick(vh.containerView) {
            FamilyDetailActivity.start(it.context, bean.fid)
        }

        val tvJoin = vh.findCachedView(ViewIds.id.tvJoin) as TextView
        AppUtils.onClick(tvJoin) {
            onJoinClick(bean)
        }
    }

    // While looping, report a virtually endless count so the list can scroll forever
    override fun getItemCount() =
        if (isStartLoop) {
            // Returning 0 for an empty list keeps the modulo in onBindViewHolder from ever running
            // with a zero size.
            if (item.isEmpty()) 0 else Int.MAX_VALUE
        } else {
            item.size
        }

    private val scrollRunnable = object : Runnable {
        override fun run() {
            // The flags are checked before each repost, so stop or a touch ends the self-repeating
            // chain.
            if (isLoop && !isPausedByTouch) {
                recyclerView?.smoothScrollBy(10, 0)
                recyclerView?.postDelayed(this, 100)
            }
        }
    }

    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        super.onAttachedToRecyclerView(rv)
        recyclerView = rv
        // Pause auto-scrolling while the user touches the list
        rv.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // The flag makes start return early until the finger lifts.
                        isPausedByTouch = true
                        stop()
                        rv.stopScroll()
                    }

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        isPausedByTouch = false
                        rv.postDelayed({ start() }, 100)
                    }
                }
                // Returning false never claims the gesture, so children and normal dragging still
                // get it.
                return false
            }
        }.also { touchListener = it })
        // This does nothing until setData has enabled looping.
        start()
    }

    override fun onDetachedFromRecyclerView(rv: RecyclerView) {
        super.onDetachedFromRecyclerView(rv)
        touchListener?.let { rv.removeOnItemTouchListener(it) }
        touchListener = null
        stop()
        recyclerView = null
    }

    fun setData(list: List<FamilyCreateResponse>?) {
        // Stopping first keeps the runnable from scrolling while the list is being replaced.
        stop()
        item.clear()
        if (list.isNullOrEmpty()) {
            notifyDataSetChanged()
            return
        }
        item.addAll(list)
        notifyDataSetChanged()
        // Looping needs more than four entries; with four or fewer the count is just the list
        // size.
        isStartLoop = list.size > 4
        // Start from the middle so the list can scroll in both directions
        if (isStartLoop) recyclerView?.scrollToPosition(Int.MAX_VALUE / 2)
        start()
    }

    fun start() {
        // The isLoop check keeps a second runnable from being posted while one is already running.
        if (!isStartLoop || isLoop || isPausedByTouch || item.isEmpty()) {
            return
        }

        // Without an attached view isLoop stays false, so a later attach can still start the loop.
        recyclerView?.let {
            isLoop = true
            it.postDelayed(scrollRunnable, 100)
        }
    }

    fun stop() {
        isLoop = false
        recyclerView?.removeCallbacks(scrollRunnable)
    }
}
