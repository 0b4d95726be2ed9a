/*
 * Fragment extension properties for the invited layout's tab indicator and pager. Each read looks
 * its id up from the fragment's view or, while that is null, BaseKotlinFragment's rootView.
 */
package kotlinx.android.synthetic.main.fragment_vr_invited

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.shizhefei.view.indicator.FixedIndicatorView

/** The views of layout fragment_vr_invited, as the synthetic import names them. */
private fun Fragment.root(): View = view ?: (this as BaseKotlinFragment).rootView

val Fragment.tabLayout: FixedIndicatorView get() = root().findViewById(R.id.tabLayout)
val Fragment.viewpager: ViewPager get() = root().findViewById(R.id.viewpager)
