/*
 * Fragment extension properties for the video-date wrapper layout: filter icon, tab indicator,
 * pager and one-minute reward views. Each read looks its id up again from the fragment's view or,
 * while that is null, BaseKotlinFragment's rootView. A fragment of another type read before its
 * view exists fails the cast.
 */
package kotlinx.android.synthetic.main.fragment_video_date_wrapper

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.shizhefei.view.indicator.FixedIndicatorView

/** The views of layout fragment_video_date_wrapper, as the synthetic import names them. */
private fun Fragment.root(): View = view ?: (this as BaseKotlinFragment).rootView

val Fragment.ivFilterType: ImageView get() = root().findViewById(R.id.ivFilterType)
val Fragment.tab_layout: FixedIndicatorView get() = root().findViewById(R.id.tab_layout)
val Fragment.viewpager: ViewPager get() = root().findViewById(R.id.viewpager)
val Fragment.vOneMinReward: View get() = root().findViewById(R.id.vOneMinReward)
val Fragment.tvOneMinTips: TextView get() = root().findViewById(R.id.tvOneMinTips)
