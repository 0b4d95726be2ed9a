/*
 * Extension properties that, on each read, look up a row view by id inside the LayoutContainer's
 * containerView; nothing is cached, and a null containerView throws NullPointerException.
 */
package kotlinx.android.synthetic.main.item_msg_receive_settings

import android.widget.TextView
import com.bc.voicceapp.R
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_msg_receive_settings, as the synthetic import names them. */
val LayoutContainer.tvTitle: TextView get() = containerView!!.findViewById(R.id.tvTitle)
val LayoutContainer.tvTips: TextView get() = containerView!!.findViewById(R.id.tvTips)
val LayoutContainer.tvSet: TextView get() = containerView!!.findViewById(R.id.tvSet)
val LayoutContainer.tvStatus: TextView get() = containerView!!.findViewById(R.id.tvStatus)
