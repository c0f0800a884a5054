/*
 * Shows option entities in groups. setGroups clears the view, then adds one vertical LinearLayout
 * per group holding MineOptionItemView rows separated by 1dp dividers. Groups are separated by
 * 10dp grey spacers, and one spacer always ends the list. hasAboutUs is reset by setGroups, set
 * during group building when a title matches, and can also be set from outside.
 */
package com.meituan.overseamerchant.mine.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.data.model.entity.MerchantIconGroupDo
import com.meituan.overseamerchant.data.model.entity.MerchantIndexIconDo
import com.meituan.overseamerchant.utils.DisplayUtils

/**
 * 按分组展示的选项列表组件
 */
class MineOptionsList constructor(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    private val mockConfigJson: String = """
                {
                    "merchanticons": [
                        {
                            "hasAuth": true,
                            "imgUrl": "http://img.cdn.example/overseas/567eeb25b4996ecf937c067450dfb56c.png",
                            "linkUrl": "ossmer://aboutus",
                            "title": "placeholder",
                            "key": "appMineAbout-AboutUs"
                        }
                    ]
                }
    """

    private var hasAboutUs = false

    /**
     * Builds a full-width strip, 10dp tall, in grey_f4.
     */
    private fun createSpacerView(): View {
        val spacerView = LinearLayout(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 10f))
        spacerView.layoutParams = params
        spacerView.setBackgroundColor(context.resources.getColor(R.color.grey_f4))
        return spacerView
    }

    /**
     * Adds each item row and a divider after every row except the final one.
     */
    private fun createGroupView(data: MerchantIconGroupDo): LinearLayout {
        val groupView = LinearLayout(context)
        groupView.orientation = VERTICAL
        val groupData = data.merchantIcons
        for (groupDataItem in groupData) {
            groupView.addView(createItemView(groupDataItem))
            if (groupDataItem != groupData.last()) {
                groupView.addView(createDividerView())
            }
            // Only the left padding is set, to 18dp, so the rows and dividers are inset from the
            // left edge.
            groupView.setPadding(
                DisplayUtils.dpToPx(context, 18f),
                0,
                0,
                0
            )
            // The flag only moves from false to true, on an exact match with this title literal.
            if (!hasAboutUs && groupDataItem.title == "关于我们") {
                hasAboutUs = true
            }
        }
        return groupView
    }

    /**
     * Uses the same colour as the spacer but is only 1dp tall.
     */
    private fun createDividerView(): View {
        val dividerView = LinearLayout(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1f))
        dividerView.layoutParams = params
        dividerView.setBackgroundColor(context.resources.getColor(R.color.grey_f4))
        return dividerView
    }

    private fun createItemView(groupDataItem: MerchantIndexIconDo): MineOptionItemView {
        val itemView = MineOptionItemView(context)
        itemView.setData(groupDataItem)
        return itemView
    }

    /**
     * Traced: two groups give group, spacer, group, spacer. Null or empty data gives just the one
     * trailing spacer.
     */
    fun setGroups(data: Array<MerchantIconGroupDo>?) {
        // Reset before rebuilding, so the flag reflects only the new data.
        hasAboutUs = false
        removeAllViews()
        if (data != null && !data.isEmpty()) {
            for (migd in data) {
                addView(createGroupView(migd))
                if (migd != data.last()) {
                    addView(createSpacerView())
                }
            }
        }
        addView(createSpacerView())
    }

    /**
     * A later setGroups call resets whatever value is set here.
     */
    fun setHasAboutUs(hasAboutUs: Boolean) {
        this.hasAboutUs = hasAboutUs
    }
}
