/*
 * Each property looks up its view by id in the container's containerView at every read, with no
 * caching, so repeated reads search the tree again.
 */
package kotlinx.android.synthetic.main.item_treasure_user

import android.widget.ImageView
import android.widget.TextView
import com.bc.voicceapp.R
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_treasure_user, as the synthetic import names them. */
val LayoutContainer.ivAvatar: ImageView get() = containerView!!.findViewById(R.id.ivAvatar)
val LayoutContainer.tvNickname: TextView get() = containerView!!.findViewById(R.id.tvNickname)
val LayoutContainer.tvAge: TextView get() = containerView!!.findViewById(R.id.tvAge)
/**
 * The declared type is the cast target: if the layout holds another view class under this id, the
 * read throws ClassCastException.
 */
val LayoutContainer.ivStatus: ImageView get() = containerView!!.findViewById(R.id.ivStatus)
val LayoutContainer.ivSelect: ImageView get() = containerView!!.findViewById(R.id.ivSelect)
