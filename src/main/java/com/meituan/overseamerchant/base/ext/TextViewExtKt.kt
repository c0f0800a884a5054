/*
 * Non-empty text is set and the TextView shown. On empty text the previous text is left untouched
 * and the view becomes GONE or INVISIBLE, depending on the function.
 */
package com.meituan.overseamerchant.base.ext

import android.text.TextUtils
import android.view.View
import android.widget.TextView

/**
 * TextView相关扩展函数
 */
fun TextView.setTextOrGone(content: String) {
    visibility = if (!TextUtils.isEmpty(content)) {
        text = content
        View.VISIBLE
    } else {
        View.GONE
    }
}

fun TextView.setTextOrInvisible(content: String) {
    visibility = if (!TextUtils.isEmpty(content)) {
        text = content
        View.VISIBLE
    } else {
        View.INVISIBLE
    }
}
