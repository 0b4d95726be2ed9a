package com.lormedex.feizao.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of space pixels between the cells of a grid and at its edges; full-width rows keep only
 * the gap below them.
 */
class VideoDateItemDecoration(private val layoutManager: GridLayoutManager, private val space: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spans = layoutManager.spanCount
        val lookup = layoutManager.spanSizeLookup
        if (lookup.getSpanSize(position) == spans) {
            outRect.set(0, 0, 0, space)
            return
        }
        val column = lookup.getSpanIndex(position, spans)
        outRect.left = space - column * space / spans
        outRect.right = (column + 1) * space / spans
        outRect.top = if (lookup.getSpanGroupIndex(position, spans) == 0) space else 0
        outRect.bottom = space
    }
}
