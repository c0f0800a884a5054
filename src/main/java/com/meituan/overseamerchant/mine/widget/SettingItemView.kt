/*
 * A settings row that inflates a fixed layout holding a left icon, a title, an optional right
 * arrow or checkbox, and optional long or short dividers above and below. The init block binds
 * every child view first and only then applies XML attributes. Each attribute goes through the
 * same public setters that callers use later, so after construction those setters can change the
 * row in any order.
 */
package com.meituan.overseamerchant.mine.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.StyleableIds
import com.meituan.overseamerchant.base.ext.setVisible
import com.meituan.overseamerchant.base.widget.OsmNetworkImageView
import com.meituan.overseamerchant.utils.DisplayUtils

class SettingItemView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
    : RelativeLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private lateinit var leftIcon: OsmNetworkImageView
    private lateinit var titleView: TextView
    private lateinit var rightArrow: ImageView
    private lateinit var rightCheckbox: ImageView
    private lateinit var shortBottomDivider: View
    private lateinit var longBottomDivider: View
    private lateinit var shortTopDivider: View
    private lateinit var longTopDivider: View

    init {
        // Must run before applyAttributes, because the setters that applyAttributes calls read the
        // lateinit views and would throw UninitializedPropertyAccessException while they are
        // unbound.
        initViews()
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        // The indices below are positions inside the StyleableIds.OsmSettingItem array, so
        // reordering that array changes which value each read picks up.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.OsmSettingItem)
        val title = typedArray.getString(2)
        val icon = typedArray.getResourceId(3, 0)
        // Divider attributes: 1 = long divider, 2 = short divider
        val topDivider = typedArray.getInt(4, 0)
        val bottomDivider = typedArray.getInt(0, 0)
        // Right attribute: 1 = arrow, 2 = checkbox
        val right = typedArray.getInt(1, 0)

        // Every value is copied out first, so the typed array can be recycled before any view is
        // touched.
        typedArray.recycle()
        // A missing or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title)
        }
        // 0 is the default when no icon attribute is given, and then no image is set.
        if (icon != 0) {
            setIcon(icon)
        }
        // Both variants are set on every call, so one or neither shows: topDivider 2 hides the
        // long top divider and shows the short one, while 0 or any other value hides both.
        setLongTopDividerVisibility(topDivider == 1)
        setShortTopDividerVisibility(topDivider == 2)
        setLongBottomDividerVisibility(bottomDivider == 1)
        setShortBottomDividerVisibility(bottomDivider == 2)
        // The right side follows the same scheme: 1 shows only the arrow, 2 shows only the
        // checkbox, and any other value shows neither.
        setRightArrowVisibility(right == 1)
        setRightCheckboxVisibility(right == 2)
    }


    private fun initViews() {
        inflate(context, R.layout.item_setting_option, this)
        // The default size is full width by 54dp, converted to pixels for the current density.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 54f))
        setBackgroundResource(R.drawable.osm_bt_bg_white_selector)
        leftIcon = findViewById(R.id.left_icon)
        titleView = findViewById(R.id.title)
        rightArrow = findViewById(R.id.right_arrow)
        rightCheckbox = findViewById(R.id.right_checkbox)
        shortBottomDivider = findViewById(R.id.short_divider_bottom)
        longBottomDivider = findViewById(R.id.long_divider_bottom)
        shortTopDivider = findViewById(R.id.short_divider_top)
        longTopDivider = findViewById(R.id.long_divider_top)
    }

    fun setIcon(iconRes: Int) {
        leftIcon.setImageResource(iconRes)
    }

    /**
     * An empty URL is ignored, so the previous icon stays.
     */
    fun setIcon(url: String) {
        if (!TextUtils.isEmpty(url)) {
            leftIcon.setImage(url)
        }
    }

    fun setLongBottomDividerVisibility(visible: Boolean) {
        longBottomDivider.setVisible(visible)
    }

    fun setLongTopDividerVisibility(visible: Boolean) {
        longTopDivider.setVisible(visible)
    }

    fun setRightArrowVisibility(visible: Boolean) {
        rightArrow.setVisible(visible)
    }

    fun setRightCheckboxVisibility(visible: Boolean) {
        rightCheckbox.setVisible(visible)
    }

    fun setShortBottomDividerVisibility(visible: Boolean) {
        shortBottomDivider.setVisible(visible)
    }

    fun setShortTopDividerVisibility(visible: Boolean) {
        shortTopDivider.setVisible(visible)
    }

    fun setTitle(titleRes: Int) {
        // Resolves the string resource and delegates to the String overload.
        setTitle(context.getString(titleRes))
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }
}
