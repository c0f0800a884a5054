/*
 * Home screen presenter contract: show cached icons, or refresh remotely.
 */
package com.meituan.overseamerchant.home

import com.meituan.overseamerchant.base.VoidCallback

interface HomePresenter : VoidCallback {
    fun loadCache()
    fun refresh()
}
