/*
 * A horizontal row of star ImageViews drawn from a fractional score. The constructor reads the
 * initial score, the star count, the size, the margin and the three drawables from the
 * osmRatingStar styleable, then builds the row. Each setStar call stores the score and rebuilds
 * every child through refreshStars.
 */
package com.meituan.overseamerchant.reviews.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.meituan.overseamerchant.StyleableIds
import com.meituan.overseamerchant.utils.DisplayUtils

class OsmRatingBar(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {

    private var maxStar = 5 // max star number
    private var star = 0f // star number
    private var fullStarDrawable: Drawable? = null // full star drawable
    private var halfStarDrawable: Drawable? = null // half star drawable
    private var emptyStarDrawable: Drawable? = null // empty star drawable
    private var starSize = 12 // size of star in px
    private var starMargin = 2 // margin between stars in px

    init {
        orientation = HORIZONTAL
        attributeSet?.let {
            val typedArray = context.obtainStyledAttributes(it, StyleableIds.osmRatingStar)
            // The indices are positions in the StyleableIds.osmRatingStar array, so reordering
            // that array changes which attribute each index reads.
            star = typedArray.getFloat(4, 0f)
            maxStar = typedArray.getInt(5, 5)
            // The 12dp and 2dp defaults are converted to pixels here; the raw field initializers
            // apply only when no attribute set is passed.
            starSize = typedArray.getDimensionPixelSize(3,
                DisplayUtils.dpToPx(getContext(), 12f))
            starMargin = typedArray.getDimensionPixelSize(6,
                DisplayUtils.dpToPx(getContext(), 2f))

            fullStarDrawable = typedArray.getDrawable(1)
            halfStarDrawable = typedArray.getDrawable(2)
            emptyStarDrawable = typedArray.getDrawable(0)

            typedArray.recycle()
        }

        refreshStars()
    }

    private fun refreshStars() {
        // Any fractional part, however small, gives one half star: 3.7 with maxStar 5 gives 3
        // full, 1 half and 1 empty, while 3.0 gives 3 full, 0 half and 2 empty.
        val fullStarCnt: Int = star.toInt()
        val halfStarCnt: Int = if (star - fullStarCnt == 0f) 0 else 1
        val emptyStarCnt: Int = maxStar - fullStarCnt - halfStarCnt
        // One LayoutParams is shared by all stars, and each star, the last included, gets the
        // right margin.
        val starLayoutParam = LayoutParams(starSize, starSize)
        starLayoutParam.setMargins(0, 0, starMargin, 0)

        // Clearing first means repeated setStar calls replace the stars rather than append to
        // them.
        removeAllViews()

        for (i in 0 until fullStarCnt) {
            val starView = ImageView(getContext())
            starView.setImageDrawable(fullStarDrawable)
            addView(starView, starLayoutParam)
        }

        for (i in 0 until halfStarCnt) {
            val starView = ImageView(getContext())
            starView.setImageDrawable(halfStarDrawable)
            addView(starView, starLayoutParam)
        }

        // When the score exceeds maxStar the count is negative, the range is empty, and no empty
        // stars are added.
        for (i in 0 until emptyStarCnt) {
            val starView = ImageView(getContext())
            starView.setImageDrawable(emptyStarDrawable)
            addView(starView, starLayoutParam)
        }
    }

    fun setStar(star: Float) {
        this.star = star
        refreshStars()
    }
}
