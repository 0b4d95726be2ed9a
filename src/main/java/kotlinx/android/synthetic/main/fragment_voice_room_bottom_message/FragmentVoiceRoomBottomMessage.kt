package kotlinx.android.synthetic.main.fragment_voice_room_bottom_message

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment

/** The views of layout fragment_voice_room_bottom_message, as the synthetic import names them. */
private fun Fragment.root(): View = view ?: (this as BaseKotlinFragment).rootView

val Fragment.frameLayout: FrameLayout get() = root().findViewById(R.id.frameLayout)
