package com.zenlemex.chatapp.fragments

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.zenlemex.core.util.AppUtils

/**
 * Spaces the friendly families of the square's horizontal strip apart.
 */
class FamilyItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = AppUtils.dpToPx(8f)
    }
}
