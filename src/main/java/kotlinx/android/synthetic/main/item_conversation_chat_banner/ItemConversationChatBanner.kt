package kotlinx.android.synthetic.main.item_conversation_chat_banner

import android.widget.RelativeLayout
import com.bc.voicceapp.R
import com.lormedex.feizao.ui.widget.banner.BannerView
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_conversation_chat_banner, as the synthetic import names them. */
val LayoutContainer.rtlBanner: RelativeLayout get() = containerView!!.findViewById(R.id.rtlBanner)
val LayoutContainer.banner_view: BannerView get() = containerView!!.findViewById(R.id.banner_view)
