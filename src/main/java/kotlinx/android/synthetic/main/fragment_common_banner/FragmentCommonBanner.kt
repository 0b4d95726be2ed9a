/*
 * Fragment extension properties for the common banner layout. root takes the fragment's view or,
 * while that is null, casts the fragment to BaseKotlinFragment for its rootView.
 */
package kotlinx.android.synthetic.main.fragment_common_banner

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.lormedex.feizao.ui.widget.banner.BannerView

/** The views of layout fragment_common_banner, as the synthetic import names them. */
private fun Fragment.root(): View = view ?: (this as BaseKotlinFragment).rootView

val Fragment.rtlBanner: RelativeLayout get() = root().findViewById(R.id.rtlBanner)
val Fragment.banner_view: BannerView get() = root().findViewById(R.id.banner_view)
