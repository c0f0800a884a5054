/*
 * A TrackableImageView that sets the same loading drawable for placeholder keys 1 and 2 each time
 * it is constructed. The two-argument constructor delegates with a default style attribute of 0,
 * so both constructors apply the placeholders.
 */
package com.meituan.overseamerchant.base.widget

import android.content.Context
import android.util.AttributeSet
import com.dianping.imagemanager.TrackableImageView
import com.meituan.overseamerchant.R

class OsmNetworkImageView : TrackableImageView {
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupPlaceholders()
    }

    fun setupPlaceholders() {
        setPlaceholder(1, R.drawable.trip_oversea_image_loading_mt)
        setPlaceholder(2, R.drawable.trip_oversea_image_loading_mt)
    }

}
