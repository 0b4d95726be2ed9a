package kotlinx.android.synthetic.main.item_family_square

import com.bc.voicceapp.R
import com.zenlemex.chatapp.fragments.ui.FamilyItemView
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_family_square, as the synthetic import names them. */
val LayoutContainer.familyItemView: FamilyItemView get() = containerView!!.findViewById(R.id.familyItemView)
