/*
 * Provides a header with one centered, single-line title whose trailing arrow points down when
 * collapsed and up when expanded. expand and collapse change the flag and the arrow through
 * setExpanded and then notify mIExpandCollapseCallback; setExpanded on its own updates only the
 * look and fires no callback. The view starts collapsed.
 */
package com.meituan.overseamerchant.history.widgets

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.utils.DisplayUtils

/**
 * 展开收起的标题，默认收回住，文字在中间显示
 */
class ExpandTitleView(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var expanded = false
    private val titleView = TextView(context)

    var mIExpandCollapseCallback: ExpandCollapseCallback? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        titleView.textSize = 14f
        titleView.id = R.id.osmExpandTitleViewId
        titleView.setSingleLine(true)
        titleView.setPadding(
            DisplayUtils.dpToPx(context, 2f),
            0,
            DisplayUtils.dpToPx(context, 2f),
            0
        )
        titleView.gravity = Gravity.CENTER
        // Long titles are shortened in the middle by default; setTextTruncateAt can change this.
        titleView.ellipsize = TextUtils.TruncateAt.MIDDLE
        // Text color and the initial down arrow are applied only when a context was given;
        // otherwise the title keeps the TextView defaults until setExpanded sets an arrow.
        context?.let {
            titleView.setTextColor(ContextCompat.getColor(it, R.color.black_2e))
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(it, R.drawable.osm_arrow_down_grey),
                null
            )
        }
        titleView.compoundDrawablePadding = DisplayUtils.dpToPx(context, 5f)

        val titleLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(titleView, titleLayoutParams)
    }


    interface ExpandCollapseCallback {
        fun onExpanded()
        fun onCollapsed()
    }

    /**
     * The arrow is swapped before the callback runs, so a listener reading the view already sees
     * the new state.
     */
    fun collapse() {
        setExpanded(false)
        mIExpandCollapseCallback?.onCollapsed()
    }

    fun expand() {
        setExpanded(true)
        mIExpandCollapseCallback?.onExpanded()
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * Changes only the flag and the arrow drawable, without notifying mIExpandCollapseCallback.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        val drawableId = if (expanded) R.drawable.osm_arrow_up_grey else R.drawable.osm_arrow_down_grey
        titleView.setCompoundDrawablesWithIntrinsicBounds(
            null, null, ContextCompat.getDrawable(context, drawableId), null
        )
    }

    fun setText(text: String) {
        titleView.text = text
    }

    fun setTextTruncateAt(truncateAt: TextUtils.TruncateAt) {
        titleView.ellipsize = truncateAt
    }
}
