/*
 * Fragment extension properties for the entertainment layout, found by id again on every read. The
 * root is the fragment's view or, while that is null, BaseKotlinFragment's rootView, so any other
 * fragment type fails the cast then.
 */
package kotlinx.android.synthetic.main.fragment_entertainment

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.shizhefei.view.indicator.FixedIndicatorView

/** The views of layout fragment_entertainment, as the synthetic import names them. */
private fun Fragment.root(): View = view ?: (this as BaseKotlinFragment).rootView

val Fragment.fixTabIndicator: FixedIndicatorView get() = root().findViewById(R.id.fixTabIndicator)
val Fragment.viewPager: ViewPager get() = root().findViewById(R.id.viewPager)
val Fragment.ivRank: ImageView get() = root().findViewById(R.id.ivRank)
