/*
 * Extension properties on any View. Each read runs findViewById from that view down its subtree,
 * so they work on a row's root view without a LayoutContainer.
 */
package kotlinx.android.synthetic.main.item_vr_user_manage.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bc.voicceapp.R

/** The views of layout item_vr_user_manage, as the synthetic import names them on a View. */
val View.tvRight1: TextView get() = findViewById(R.id.tvRight1)
val View.tvRight2: TextView get() = findViewById(R.id.tvRight2)
val View.ivMenu: ImageView get() = findViewById(R.id.ivMenu)
val View.tvRole: TextView get() = findViewById(R.id.tvRole)
val View.tvNickname: TextView get() = findViewById(R.id.tvNickname)
val View.tvGender: TextView get() = findViewById(R.id.tvGender)
/**
 * Typed as ImageView, so any ImageView subclass under this id also fits.
 */
val View.civHead: ImageView get() = findViewById(R.id.civHead)
val View.ivHonor: ImageView get() = findViewById(R.id.ivHonor)
val View.ivLevel: ImageView get() = findViewById(R.id.ivLevel)
