/*
 * Receives a receipt check outcome: either an error message or the receipt result.
 */
package com.meituan.overseamerchant.data.source

import com.meituan.overseamerchant.data.model.entity.MerchantCheckReceiptDo

interface CheckReceiptCallback {
    fun onError(msg: String)
    fun onSuccess(receipt: MerchantCheckReceiptDo)
}
