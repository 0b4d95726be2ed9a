/*
 * Fragment extension properties for the home-top layout. Each read looks its id up again from
 * root, which is the fragment's view or, while that is null, the rootView of a BaseKotlinFragment.
 * A fragment of another type that is read before its view exists fails the cast.
 */
package kotlinx.android.synthetic.main.fragment_home_top

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.lormedex.feizao.ui.widget.banner.BannerView
import com.zenlemex.chatapp.widgets.AvatarLoopView

/** The views of layout fragment_home_top, as the synthetic import names them. */
private fun Fragment.root(): View = view ?: (this as BaseKotlinFragment).rootView

val Fragment.banner: BannerView get() = root().findViewById(R.id.banner)
/**
 * Typed as ConstraintLayout, so the read fails its cast unless the view with this id is one.
 */
val Fragment.llMatchDate: ConstraintLayout get() = root().findViewById(R.id.llMatchDate)
val Fragment.rlVR: View get() = root().findViewById(R.id.rlVR)
val Fragment.vSpeedDating: View get() = root().findViewById(R.id.vSpeedDating)
val Fragment.vAvatarLoopView: AvatarLoopView get() = root().findViewById(R.id.vAvatarLoopView)
val Fragment.vSquareDynamics: View get() = root().findViewById(R.id.vSquareDynamics)
val Fragment.vSquareList: View get() = root().findViewById(R.id.vSquareList)
val Fragment.tvFamily: TextView get() = root().findViewById(R.id.tvFamily)
