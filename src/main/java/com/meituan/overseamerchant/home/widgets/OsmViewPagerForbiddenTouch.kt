/*
 * A pager that turns off paging when it is built and jumps to pages without animation.
 */
package com.meituan.overseamerchant.home.widgets

import android.content.Context
import android.util.AttributeSet

import com.meituan.overseamerchant.base.widget.OsmViewPager

@Suppress("unused")
class OsmViewPagerForbiddenTouch : OsmViewPager {

    /**
     * Only this inflation-style constructor is declared, so paging is off before any use.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        disablePaging()
    }

    private fun disablePaging() {
        setPagingEnabled(false)
    }

    // switch pages without smooth scrolling
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }
}
