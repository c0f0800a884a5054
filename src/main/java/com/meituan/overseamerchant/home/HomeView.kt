/*
 * Home screen view contract: gets its presenter through ResultCallback and displays the regular
 * and high-frequency icon arrays.
 */
package com.meituan.overseamerchant.home

import com.meituan.overseamerchant.base.ResultCallback
import com.meituan.overseamerchant.data.model.entity.MerchantIndexIconDo

interface HomeView : ResultCallback<HomePresenter> {
    fun showIcons(icons: Array<MerchantIndexIconDo>)
    fun showHighFrequencyIcons(icons: Array<MerchantIndexIconDo>)
}
