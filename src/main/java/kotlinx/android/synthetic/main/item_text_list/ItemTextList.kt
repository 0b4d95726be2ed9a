package kotlinx.android.synthetic.main.item_text_list

import android.widget.TextView
import com.bc.voicceapp.R
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_text_list, as the synthetic import names them. */
val LayoutContainer.tvTitle: TextView get() = containerView!!.findViewById(R.id.tvTitle)
val LayoutContainer.tvStatus: TextView get() = containerView!!.findViewById(R.id.tvStatus)
