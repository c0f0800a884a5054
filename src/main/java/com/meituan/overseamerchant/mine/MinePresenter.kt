/*
 * Presenter contract: refresh from the network, or render local data.
 */
package com.meituan.overseamerchant.mine

import com.meituan.overseamerchant.base.VoidCallback

interface MinePresenter : VoidCallback {
    fun loadRemoteData()

    fun loadCachedData()
}
