/*
 * Gives grid items equal gaps: every side gets half of itemPadding, while outer columns and the
 * first row get the full amount. Example with itemPadding 20 and spanCount 3: position 4 is in
 * column 1 with 10 left and right, so neighbors add up to 20, matching the 20 at position 3's left
 * edge.
 */
package com.meituan.overseamerchant.history.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * RecyclerView 等距布局适配
 */
class SpacingItemDecoration(private val itemPadding: Int, private var spanCount: Int) : RecyclerView.ItemDecoration() {

    private var includeEdge = true

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        // spanCount must be non-zero; the modulo throws otherwise.
        val column = position % spanCount // item column
        val isColumnStart = column == 0
        val isColumnEnd = (position % spanCount) == (spanCount - 1)

        outRect.top = itemPadding / 2
        outRect.bottom = itemPadding / 2
        outRect.left = itemPadding / 2
        outRect.right = itemPadding / 2

        if (isColumnStart) {
            outRect.left = itemPadding
        }
        if (isColumnEnd) {
            outRect.right = itemPadding
        }

        if (includeEdge) {
            if (position < spanCount) { // top edge
                outRect.top = itemPadding
            }
        } else {
            if (position < spanCount) { // top edge
                outRect.top = 0
            }
        }
    }
}
