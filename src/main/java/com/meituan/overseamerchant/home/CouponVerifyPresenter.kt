/*
 * Presenter contract: a ResultCallback of CouponVerifyView, plus error display, loading indicator
 * control and host Context access.
 */
package com.meituan.overseamerchant.home

import android.content.Context
import com.meituan.overseamerchant.base.ResultCallback

/** 优惠券控制界面
 */
interface CouponVerifyPresenter : ResultCallback<CouponVerifyView>{
    fun showErrorToast(s: String)
    fun getHostContext(): Context
    fun showErrorMessage(s: String)
    fun showLoading()
    fun hideLoading()
}
