/*
 * Builds request models from caller-supplied ids, sends them through one MerchantMApiService, and
 * turns each reply into calls on the caller's result callback. Each fetch or update method fills
 * one model, asks it for a request, and passes that to remoteSource.exec together with an
 * ApiCallback wrapping the caller's callback. ApiCallback picks which callback method fires from
 * the result's code and present flag. A shared repository comes from getOrCreateInstance; building
 * one needs OsmMerchantApplication.instance to be set already, since the service is created from
 * that application's context.
 */
package com.meituan.overseamerchant.data.source

import com.dianping.dataservice.mapi.MApiModelCallback
import com.dianping.dataservice.mapi.MApiRequest
import com.dianping.model.SimpleMsg
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.data.model.apimodel.AddReplyModel
import com.meituan.overseamerchant.data.model.apimodel.BasicDealReviewModel
import com.meituan.overseamerchant.data.model.apimodel.BasicShopReviewModel
import com.meituan.overseamerchant.data.model.apimodel.DealReviewListModel
import com.meituan.overseamerchant.data.model.apimodel.DelReplyModel
import com.meituan.overseamerchant.data.model.apimodel.GroupDealListModel
import com.meituan.overseamerchant.data.model.apimodel.ShopReviewListRequest
import com.meituan.overseamerchant.data.model.entity.MerchantResultDo
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService

class MerchantRepository {

    /**
     * Created once per repository, and all seven request methods below send through this same
     * service.
     */
    private val remoteSource = MerchantMApiService(OsmMerchantApplication.instance.applicationContext)

    /**
     * Fills a DelReplyModel with the platform, review, reply and account ids, and the outcome
     * reaches callback through ApiCallback.
     */
    fun fetchSettlementRecords(platformId: Int, reviewId: Long, replyId: Long, bizAccountId: Int, callback: MerchantResultCallback) {
        val req = DelReplyModel()
        req.platformId = platformId
        req.reviewId = reviewId
        req.replyId = replyId
        req.bizAccountId = bizAccountId

        remoteSource.exec(req.createRequest(), ApiCallback(callback))
    }

    /**
     * Sends a DealReviewListModel for one deal; typeId and index are copied as given, with no
     * range check here.
     */
    fun fetchShopStats(platformId: Int, dealId: Int, typeId: Int, index: Int, bizAccountId: Int, callback: ReviewListCallback) {
        val req = DealReviewListModel()
        req.platformId = platformId
        req.dealId = dealId
        req.typeId = typeId
        req.index = index
        req.bizAccountId = bizAccountId

        remoteSource.exec(req.createRequest(), ApiCallback(callback))
    }

    fun fetchCityList(platformId: Int, dealId: Int, bizAccountId: Int, callback: BasicReviewCallback) {
        val req = BasicDealReviewModel()
        req.platformId = platformId
        req.dealId = dealId
        req.bizAccountId = bizAccountId

        remoteSource.exec(req.createRequest(), ApiCallback(callback))
    }

    fun fetchOrderDetail(bizAccountId: Int, callback: GroupDealListCallback) {
        val req = GroupDealListModel()
        req.bizAccountId = bizAccountId

        remoteSource.exec(req.createRequest(), ApiCallback(callback))
    }

    /**
     * Unlike the other methods, this model is a ShopReviewListRequest that takes the account id as
     * bizAcctId and yields its request from fetch() rather than createRequest().
     */
    fun fetchShopReport(platformId: Int, shopUuid: String, typeId: Int, index: Int, bizAcctId: Int, callback: ReviewListCallback) {
        val req = ShopReviewListRequest()
        req.platformId = platformId
        req.shopUuid = shopUuid
        req.typeId = typeId
        req.index = index
        req.bizAcctId = bizAcctId

        remoteSource.exec(req.fetch(), ApiCallback(callback))
    }

    fun updateShop(platformId: Int, shopUuid: String, bizAccountId: Int, callback: BasicReviewCallback) {
        val req = BasicShopReviewModel()
        req.bizAccountId = bizAccountId
        req.platformId = platformId
        req.shopUuid = shopUuid
        remoteSource.exec(req.createRequest(), ApiCallback(callback))
    }

    /**
     * Sends an AddReplyModel, where content goes into replyContent and replyReplyId is passed
     * through unchanged.
     */
    fun submitFeedback(platformId: Int, bizAccountId: Int, reviewId: Long, replyReplyId: Long, content: String, callback: AddReplyCallback) {
        val req = AddReplyModel()
        req.platformId = platformId
        req.bizAccountId = bizAccountId
        req.reviewId = reviewId
        req.replyReplyId = replyReplyId
        req.replyContent = content

        remoteSource.exec(req.createRequest(), ApiCallback(callback))
    }

    /**
     * Maps every finished response to exactly one callback: 422 goes to onInvalidRequest, success
     * needs both present and code 200, and everything else passes result.message to onFail.
     */
    class ApiCallback<MODEL : MerchantResultDo>(private val callback: ResultCallback<MODEL>) : MApiModelCallback<MODEL>() {

        override fun onRequestFinish(request: MApiRequest<MODEL>?, result: MODEL) {
            when {
                // Checked first, so a 422 result calls onStart on the wrapped callback even when
                // present is true, and neither onSuccess nor onFail fires for it.
                result.code == 422 -> callback.onStart()
                // Both conditions must hold: a 200 with present false, or a present result with
                // any other code, falls through to onFail with result.message.
                result.present && result.code == 200 -> {
                    callback.onSuccess(result)
                }
                else -> callback.onFail(result.message)
            }
        }

        /**
         * Transport failure: the SimpleMsg is dropped and the callback gets onFinish with no detail.
         */
        override fun onRequestFailed(request: MApiRequest<MODEL>?, msg: SimpleMsg?) {
            callback.onFinish()
        }
    }

    companion object {
        private var instance: MerchantRepository? = null

        /**
         * The first call builds the repository and caches it in instance, and later calls return
         * that same object, so all callers share one remoteSource.
         */
        fun getOrCreateInstance(): MerchantRepository {
            var current = instance
            if (current == null) {
                current = MerchantRepository()
                instance = current
            }
            return current
        }

    }


}
