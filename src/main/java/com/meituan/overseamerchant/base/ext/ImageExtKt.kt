/*
 * Loads a non-empty URL into the image view and shows it. An empty URL makes it INVISIBLE, so it
 * keeps its layout space.
 */
package com.meituan.overseamerchant.base.ext

import android.text.TextUtils
import android.view.View
import com.dianping.imagemanager.TrackableImageView

/**
 * ImageView/ImageView 相关的扩展函数我
 */
fun TrackableImageView.setImageUrlOrHide(url: String) {
    visibility = if (TextUtils.isEmpty(url)) {
        View.INVISIBLE
    } else {
        setImage(url)
        View.VISIBLE
    }
}
