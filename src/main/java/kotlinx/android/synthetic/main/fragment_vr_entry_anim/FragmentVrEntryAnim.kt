/*
 * Fragment extension properties for the entry-animation layout. Every property except ivHonorIcon
 * is nullable and read through view?, so it yields null before the view exists or after it is
 * destroyed. ivHonorIcon uses requireView and throws at those times instead.
 */
package kotlinx.android.synthetic.main.fragment_vr_entry_anim

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bc.voicceapp.R
import com.gj.effect.GJEffectView
import com.gj.rong.widget.EnterEffectView
import com.lormedex.feizao.ui.widget.TypeTextView

/** The views of layout fragment_vr_entry_anim, as the synthetic import names them (null without a view). */
val Fragment.userEnterRoot: FrameLayout? get() = view?.findViewById(R.id.userEnterRoot)
val Fragment.tvContent: TypeTextView? get() = view?.findViewById(R.id.tvContent)
val Fragment.ivHonorIcon: ImageView get() = requireView().findViewById(R.id.ivHonorIcon)
val Fragment.entryEffect: GJEffectView? get() = view?.findViewById(R.id.entryEffect)
val Fragment.enterEffectView: EnterEffectView? get() = view?.findViewById(R.id.enterEffectView)
