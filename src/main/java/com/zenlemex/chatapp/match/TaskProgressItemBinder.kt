/*
 * Binds a progress percentage into one row of a multitype RecyclerView list. The subtitle, the bar
 * and the label all show the same value, and a marker view is moved along its parent to match.
 * Views are reached through the synthetic accessors that LayoutContainer provides on
 * containerView.
 */
package com.zenlemex.chatapp.match

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_female_task_progress.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

class TaskProgressItemBinder() : ItemViewBinder<TaskProgressItemBinder.Item, TaskProgressItemBinder.TaskProgressItemHolder>() {
    override fun onBindViewHolder(holder: TaskProgressItemHolder, item: Item) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TaskProgressItemHolder =
        TaskProgressItemHolder(inflater.inflate(R.layout.item_female_task_progress, parent, false))

    /**
     * progress is read as a percent: 0 puts the marker at the start of its parent and 100 at the
     * far end.
     */
    class Item(val progress:Int,val url:String?=null)

    class TaskProgressItemHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
        fun bind(item: Item) {
            vSubtitle.text =
                AppUtils.getString(R.string.task_progress_subtitle, "${item.progress}%")
            vProgressBar.progress = item.progress
            vProgress.text = "${item.progress}%"
            // Positioning waits for a post so both views have been measured, because before layout
            // their measuredWidth would still be zero.
            vSlop.post {
                vSlop.layoutParams = (vSlop.layoutParams as FrameLayout.LayoutParams).apply {
                    // The marker moves across the parent's width minus its own width, so at 100
                    // percent its right edge meets the parent's edge. For example, a 300px parent,
                    // a 40px marker and progress 50 give (300 - 40) * 0.5 = 130px.
                    leftMargin =
                        ((vSlopParent.measuredWidth - vSlop.measuredWidth) * (item.progress * 0.01f)).toInt()
                }
                // The marker is made visible only after its margin has been set.
                vSlop.visibility = View.VISIBLE
            }
            // The empty listener makes the title clickable, so taps on it are taken here and go no
            // further.
            vTitle.setOnClickListener { }
        }
    }
}
