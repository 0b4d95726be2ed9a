/*
 * Extension properties for a message row. Each read calls findViewById on the LayoutContainer's
 * containerView, so repeated reads search the view tree again, and a null containerView throws
 * NullPointerException.
 */
package kotlinx.android.synthetic.main.item_voice_room_msg

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bc.voicceapp.R
import com.gj.effect.GJEffectAvatarView
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_voice_room_msg, as the synthetic import names them. */
val LayoutContainer.msgLayout: View get() = containerView!!.findViewById(R.id.msgLayout)
/**
 * Typed as plain View, like msgLayout, so any view class under this id is accepted.
 */
val LayoutContainer.rpLayout: View get() = containerView!!.findViewById(R.id.rpLayout)
val LayoutContainer.tvMsg: TextView get() = containerView!!.findViewById(R.id.tvMsg)
val LayoutContainer.ivGift: ImageView get() = containerView!!.findViewById(R.id.ivGift)
val LayoutContainer.tvGiftNum: TextView get() = containerView!!.findViewById(R.id.tvGiftNum)
val LayoutContainer.tvTitle: TextView get() = containerView!!.findViewById(R.id.tvTitle)
val LayoutContainer.tvSubtitle: TextView get() = containerView!!.findViewById(R.id.tvSubtitle)
val LayoutContainer.ivRP: ImageView get() = containerView!!.findViewById(R.id.ivRP)
val LayoutContainer.ivHead: ImageView get() = containerView!!.findViewById(R.id.ivHead)
val LayoutContainer.tvName: TextView get() = containerView!!.findViewById(R.id.tvName)
val LayoutContainer.tvSeat: TextView get() = containerView!!.findViewById(R.id.tvSeat)
/**
 * The read casts to GJEffectAvatarView, so a view of another class under this id throws
 * ClassCastException; the same holds for titleEffect below.
 */
val LayoutContainer.effectHeadFrame: GJEffectAvatarView get() = containerView!!.findViewById(R.id.effectHeadFrame)
val LayoutContainer.titleEffect: GJEffectAvatarView get() = containerView!!.findViewById(R.id.titleEffect)
