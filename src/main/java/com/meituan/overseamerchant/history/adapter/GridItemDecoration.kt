/*
 * Adds spacing around grid cells so that the edges and the gaps between cells come out even. The
 * spacing is worked out from each child's layout position and the span count.
 */
package com.meituan.overseamerchant.history.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class GridItemDecoration(private val mItemPadding: Int, private var mSpanCount: Int) : RecyclerView.ItemDecoration()  {

    private var mHeaderLine = true

    fun setHeaderLine(headerLine: Boolean) {
        this.mHeaderLine = headerLine
    }

    /**
     * Inner sides get half the padding, so two neighbours add up to one full padding. With padding
     * 20 and span 3, position 0 gets left 20 and right 10, position 1 gets 10 on both sides, and
     * position 2 gets left 10 and right 20. With span 1, every item counts as left.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        val isLeft = position % mSpanCount == 0
        val isRight = position % mSpanCount == mSpanCount - 1

        outRect.top = mItemPadding / 2
        outRect.bottom = mItemPadding / 2
        outRect.left = mItemPadding / 2
        outRect.right = mItemPadding / 2

        if (isLeft) {
            outRect.left = mItemPadding
        } else if (isRight) {
            outRect.right = mItemPadding
        }

        // The first row's top is either a full padding or zero, depending on mHeaderLine.
        if (mHeaderLine) {
            if (position < mSpanCount) {
                outRect.top = mItemPadding
            }
        } else {
            if (position < mSpanCount) {
                outRect.top = 0
            }
        }
    }
}
