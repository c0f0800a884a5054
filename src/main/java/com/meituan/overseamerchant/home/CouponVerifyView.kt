package com.meituan.overseamerchant.home

import android.content.Intent
import com.meituan.overseamerchant.base.VoidCallback

/** 优惠券控制界面
 */
interface CouponVerifyView : VoidCallback{
    /**核销回调
     * @param couponCode 优惠券码
     * @param resultCode 核销结果值
     * @param type 优惠券类型
     */
    fun onVerifyResult(couponCode: String, resultCode: Int, type: Int)
    /**
     * Receives the host's activity result arguments. data may be null.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun verifyCoupon(coupon: String):Boolean
}
