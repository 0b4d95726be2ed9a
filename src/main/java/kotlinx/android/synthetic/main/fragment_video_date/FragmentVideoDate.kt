/*
 * Fragment extension properties for the video-date layout's refresh layout, list and empty view.
 * Each is looked up on every read from the fragment's view or, without one, BaseKotlinFragment's
 * rootView. The voice-room-list package uses the same three names, so the import picks the layout.
 */
package kotlinx.android.synthetic.main.fragment_video_date

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** The views of layout fragment_video_date, as the synthetic import names them. */
private fun Fragment.root(): View = view ?: (this as BaseKotlinFragment).rootView

val Fragment.refreshLayout: SmartRefreshLayout get() = root().findViewById(R.id.refreshLayout)
val Fragment.recyclerView: RecyclerView get() = root().findViewById(R.id.recyclerView)
val Fragment.emptyView: View get() = root().findViewById(R.id.emptyView)
