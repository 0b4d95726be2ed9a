package com.zenlemex.chatapp.fragments

import com.gj.basemodule.base.BaseKotlinFragment

/**
 * Branch-only placeholder for the family square page (the family part brings the real one).
 */
class FamilySquareFragment : BaseKotlinFragment() {
    override fun getLayoutRes(): Int = android.R.layout.simple_list_item_1
}
