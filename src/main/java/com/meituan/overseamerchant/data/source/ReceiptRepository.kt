/*
 * Sends receipt check requests through one API service bound to the application context, and
 * reports each result to a CheckReceiptCallback through an adapter that keeps null out of its
 * calls.
 */
package com.meituan.overseamerchant.data.source

import com.dianping.dataservice.mapi.CacheType
import com.dianping.dataservice.mapi.MApiModelCallback
import com.dianping.dataservice.mapi.MApiRequest
import com.dianping.dataservice.mapi.impl.DefaultMApiService
import com.dianping.model.SimpleMsg
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.data.model.apimodel.CheckReceiptModel
import com.meituan.overseamerchant.data.model.entity.MerchantCheckReceiptDo
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService
import com.meituan.overseamerchant.utils.AccountUtils

class ReceiptRepository private constructor() {

    private val apiService: DefaultMApiService = MerchantMApiService(
            OsmMerchantApplication.instance.applicationContext)

    /**
     * Builds the request from the AccountUtils business account id, the coupon text, the shop uuid
     * and the source as the request type, then executes it, with the outcome reported through the
     * adapter.
     */
    fun checkReceipt(shopuuid: String, orderId: Int, coupon: String, source: Int,
                     callback: CheckReceiptCallback) {
        val model = CheckReceiptModel().apply {
            bizAccountId = AccountUtils.bizAcctId
            // Caching is disabled so no cached response is used for a check.
            cacheType = CacheType.DISABLED
            input = coupon
            // the shop is taken from the shopuuid argument
            this.shopUuid = shopuuid
            type = source
        }
        val request = model.createRequest()
        apiService.exec(request, ReceiptCallbackAdapter(callback))
    }

    companion object {
        private var sInstance: ReceiptRepository? = null

        fun getInstance(): ReceiptRepository {
            return sInstance ?: ReceiptRepository().also {
                sInstance = it
            }
        }
    }

    private class ReceiptCallbackAdapter(private val callback: CheckReceiptCallback) : MApiModelCallback<MerchantCheckReceiptDo>() {
        /**
         * A missing response body is replaced by MerchantCheckReceiptDo(false), so onSuccess never
         * receives null.
         */
        override fun onRequestFinish(mApiRequest: MApiRequest<MerchantCheckReceiptDo>?, merchantCheckReceiptDo: MerchantCheckReceiptDo?) {
            callback.onSuccess(merchantCheckReceiptDo ?: MerchantCheckReceiptDo(false))
        }

        override fun onRequestFailed(mApiRequest: MApiRequest<MerchantCheckReceiptDo>?, simpleMsg: SimpleMsg?) {
            // A missing failure message becomes an empty string.
            callback.onError(simpleMsg?.content() ?: "")
        }
    }
}
