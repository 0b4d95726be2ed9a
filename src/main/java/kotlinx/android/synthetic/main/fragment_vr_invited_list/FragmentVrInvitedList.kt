package kotlinx.android.synthetic.main.fragment_vr_invited_list

import android.view.View
import androidx.fragment.app.Fragment
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.zenlemex.chatapp.widgets.EmptyRecyclerView

/** The views of layout fragment_vr_invited_list, as the synthetic import names them. */
private fun Fragment.root(): View = view ?: (this as BaseKotlinFragment).rootView

val Fragment.emptyRv: EmptyRecyclerView get() = root().findViewById(R.id.emptyRv)
