/*
 * Request callback for MerchantResultDo subtypes: start, failure message, typed success, and
 * finish.
 */
package com.meituan.overseamerchant.data.source

import com.meituan.overseamerchant.data.model.entity.MerchantResultDo

interface ResultCallback<in T : MerchantResultDo> {
    fun onStart()

    fun onFail(msg: String)

    fun onSuccess(data: T)

    fun onFinish()
}
