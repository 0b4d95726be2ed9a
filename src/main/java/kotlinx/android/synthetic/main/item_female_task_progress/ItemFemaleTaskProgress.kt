/*
 * LayoutContainer extension properties for the female task progress item, found by id inside
 * containerView on every read. containerView is asserted non-null with !!, so reading any of them
 * before the container holds its item view throws.
 */
package kotlinx.android.synthetic.main.item_female_task_progress

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bc.voicceapp.R
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_female_task_progress, as the synthetic import names them. */
val LayoutContainer.vTitle: TextView get() = containerView!!.findViewById(R.id.vTitle)
val LayoutContainer.vSubtitle: TextView get() = containerView!!.findViewById(R.id.vSubtitle)
val LayoutContainer.vProgressBar: ProgressBar get() = containerView!!.findViewById(R.id.vProgressBar)
val LayoutContainer.vProgress: TextView get() = containerView!!.findViewById(R.id.vProgress)
val LayoutContainer.vSlopParent: FrameLayout get() = containerView!!.findViewById(R.id.vSlopParent)
val LayoutContainer.vSlop: View get() = containerView!!.findViewById(R.id.vSlop)
