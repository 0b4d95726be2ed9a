/*
 * Extension properties for a seat row. Every read looks the id up afresh in the LayoutContainer's
 * containerView, and throws NullPointerException when that containerView is null.
 */
package kotlinx.android.synthetic.main.item_voice_room_seat

import android.widget.ImageView
import android.widget.TextView
import com.bc.voicceapp.R
import com.gj.effect.GJEffectAvatarView
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_voice_room_seat, as the synthetic import names them. */
val LayoutContainer.tvActive: TextView get() = containerView!!.findViewById(R.id.tvActive)
val LayoutContainer.ivAvatar: ImageView get() = containerView!!.findViewById(R.id.ivAvatar)
val LayoutContainer.tvName: TextView get() = containerView!!.findViewById(R.id.tvName)
val LayoutContainer.tvPos: TextView get() = containerView!!.findViewById(R.id.tvPos)
/**
 * Typed GJEffectAvatarView, not ImageView; the read casts to that class, so the layout must hold
 * it under this id.
 */
val LayoutContainer.ivSonic: GJEffectAvatarView get() = containerView!!.findViewById(R.id.ivSonic)
val LayoutContainer.ivMute: ImageView get() = containerView!!.findViewById(R.id.ivMute)
val LayoutContainer.tvNum: TextView get() = containerView!!.findViewById(R.id.tvNum)
val LayoutContainer.ivInteract: ImageView get() = containerView!!.findViewById(R.id.ivInteract)
val LayoutContainer.effectHeadFrame: GJEffectAvatarView get() = containerView!!.findViewById(R.id.effectHeadFrame)
