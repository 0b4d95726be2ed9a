/*
 * Fragment extension properties for the voice-room list layout, each looked up from root on every
 * read. root is the fragment's view or, while that is null, BaseKotlinFragment's rootView.
 * recyclerView, refreshLayout and emptyView share their names with the video-date package, so the
 * import decides which layout is read.
 */
package kotlinx.android.synthetic.main.fragment_voice_room_list

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** The views of layout fragment_voice_room_list, as the synthetic import names them. */
private fun Fragment.root(): View = view ?: (this as BaseKotlinFragment).rootView

val Fragment.recyclerView: RecyclerView get() = root().findViewById(R.id.recyclerView)
val Fragment.tvCreateRoom: TextView get() = root().findViewById(R.id.tvCreateRoom)
val Fragment.refreshLayout: SmartRefreshLayout get() = root().findViewById(R.id.refreshLayout)
val Fragment.tvEmpty: TextView get() = root().findViewById(R.id.tvEmpty)
val Fragment.emptyView: View get() = root().findViewById(R.id.emptyView)
