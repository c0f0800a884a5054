/*
 * Visibility helpers; setVisible maps false to GONE, so a hidden view gives up its layout space.
 */
package com.meituan.overseamerchant.base.ext

import android.view.View

/**
 * View 相关的扩展函数
 */
fun View.gone() {
    visibility = View.GONE
}
fun View.show() {
    visibility = View.VISIBLE
}
fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) { View.VISIBLE } else View.GONE
}
