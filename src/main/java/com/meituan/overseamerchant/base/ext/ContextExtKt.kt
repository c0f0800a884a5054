package com.meituan.overseamerchant.base.ext

import android.content.Context

/**
 * Context相关扩展函数
 */
fun Context.getColorCompat(resId: Int) = resources.getColor(resId)
