/*
 * Connects the reviews screen to MerchantRepository. Each public method shows the view's loading
 * state and calls one repository method with the account id from AccountUtils.bizAcctId and an
 * anonymous callback. It then maps that callback's outcomes onto ReviewsView methods. Construction
 * passes the presenter to the view through onResult, and the activity builds one presenter per
 * fragment. It keeps no state besides the repository and the view, so each request stands alone
 * and its result arrives whenever the repository calls back.
 */
package com.meituan.overseamerchant.reviews

import com.meituan.overseamerchant.data.model.entity.AddReplyResultDO
import com.meituan.overseamerchant.data.model.entity.BasicReviewResultDO
import com.meituan.overseamerchant.data.model.entity.GroupDealListResultDO
import com.meituan.overseamerchant.data.model.entity.MerchantResultDo
import com.meituan.overseamerchant.data.model.entity.ReviewListResultDO
import com.meituan.overseamerchant.data.source.AddReplyCallback
import com.meituan.overseamerchant.data.source.BasicReviewCallback
import com.meituan.overseamerchant.data.source.GroupDealListCallback
import com.meituan.overseamerchant.data.source.MerchantRepository
import com.meituan.overseamerchant.data.source.MerchantResultCallback
import com.meituan.overseamerchant.data.source.ReviewListCallback
import com.meituan.overseamerchant.utils.AccountUtils

class ReviewsPresenterImpl(private val repo: MerchantRepository, val view: ReviewsView) : ReviewsPresenter {

    /**
     * Hands this presenter to the view at construction, so building a presenter is all the wiring
     * the view needs.
     */
    init {
        view.onResult(this)
    }

    // Intentionally a no-op.
    private fun logRequest(message: String) {
    }

    override fun invoke() {
        // do nothing.
    }

    /**
     * Loads the list that is not tied to a shop. Results go to showReviewList with an empty shop
     * uuid, whereas loadShopReviews passes the real one, and a failure shows showReviewListError.
     */
    override fun loadReviewList(platformId: Int, typeId: Int, pageIndex: Int, pageSize: Int) {
        view.showLoading()
        repo.fetchShopStats(platformId, typeId, pageIndex, pageSize, AccountUtils.bizAcctId,
                object : ReviewListCallback {
                    override fun onStart() {
                        view.hideLoading()
                        view.showReviewsEmpty()
                    }

                    override fun onFinish() {
                        view.hideLoading()
                        view.showNetworkError()
                    }

                    override fun onSuccess(data: ReviewListResultDO) {
                        view.hideLoading()
                        view.showReviewList(data, platformId, "")
                    }

                    override fun onFail(msg: String) {
                        view.hideLoading()
                        view.showReviewListError()
                    }
                })
    }

    /**
     * Shared by the onStart callbacks of the detail, summary, deal group, reply and delete
     * requests. It hides loading and asks the view to refresh.
     */
    private fun finishLoading() {
        view.hideLoading()
        view.refreshView()
    }

    /**
     * A successful detail fetch goes to showReviewDetail. A failure goes to showReplyError, which
     * is the same outcome loadShopSummary uses.
     */
    override fun loadReviewDetail(platformId: Int, reviewId: Int) {
        view.showLoading()
        repo.fetchCityList(platformId, reviewId, AccountUtils.bizAcctId,
                object : BasicReviewCallback {
                    override fun onStart() {
                        finishLoading()
                    }

                    override fun onFail(msg: String) {
                        view.hideLoading()
                        view.showReplyError()
                    }

                    override fun onFinish() {
                        view.hideLoading()
                        view.showNetworkError()
                    }

                    override fun onSuccess(data: BasicReviewResultDO) {
                        view.hideLoading()
                        view.showReviewDetail(data)
                    }
                })
    }

    /**
     * Uses the same outcome mapping as loadReviewList, but the list is scoped to one shop by
     * shopuuid and paged by index with no page size. The uuid is passed on to showReviewList.
     */
    override fun loadShopReviews(platformId: Int, shopuuid: String, typeId: Int, index: Int) {
        logRequest("platformId=$platformId,shopuuid=$shopuuid,typeId=$typeId,index=$index")
        view.showLoading()
        repo.fetchShopReport(platformId, shopuuid, typeId, index, AccountUtils.bizAcctId, object : ReviewListCallback {
            override fun onSuccess(data: ReviewListResultDO) {
                view.hideLoading()
                view.showReviewList(data, platformId, shopuuid)
            }

            override fun onFinish() {
                view.hideLoading()
                view.showNetworkError()
            }

            override fun onFail(msg: String) {
                view.hideLoading()
                view.showReviewListError()
            }

            override fun onStart() {
                view.hideLoading()
                view.showReviewsEmpty()
            }

        })
    }

    /**
     * The shop summary and the review detail both arrive as BasicReviewResultDO, so both end in
     * showReviewDetail.
     */
    override fun loadShopSummary(platformId: Int, shopuuid: String) {
        logRequest("platformId=$platformId,shopId=$shopuuid")
        view.showLoading()
        repo.updateShop(platformId, shopuuid, AccountUtils.bizAcctId, object : BasicReviewCallback {
            override fun onSuccess(data: BasicReviewResultDO) {
                view.hideLoading()
                view.showReviewDetail(data)
            }

            override fun onFinish() {
                view.hideLoading()
                view.showNetworkError()
            }

            override fun onFail(msg: String) {
                view.hideLoading()
                view.showReplyError()
            }

            override fun onStart() {
                finishLoading()
            }

        })
    }

    override fun loadDealGroups() {
        view.showLoading()
        repo.fetchOrderDetail(AccountUtils.bizAcctId, object : GroupDealListCallback {
            override fun onSuccess(data: GroupDealListResultDO) {
                view.hideLoading()
                // An empty dealGroupList is reported as its own empty state, not shown as an empty
                // list.
                if (data.dealGroupList.isNotEmpty()) {
                    view.showDealGroups(data)
                } else {
                    view.showDealGroupsEmpty()
                }
            }

            override fun onFinish() {
                view.hideLoading()
                view.showNetworkError()
            }

            override fun onFail(msg: String) {
                view.hideLoading()
                view.showDealGroupsError()
            }

            override fun onStart() {
                finishLoading()
            }

        })
    }

    /**
     * The targetId is passed back to onReplyAdded with both success and failure.
     */
    override fun submitReply(platformId: Int, targetId: Long, reviewId: Long, replyContent: String) {
        view.showLoading()
        repo.submitFeedback(platformId, AccountUtils.bizAcctId, targetId, reviewId, replyContent,
                object : AddReplyCallback {
                    override fun onSuccess(data: AddReplyResultDO) {
                        view.hideLoading()
                        view.onReplyAdded(true, targetId, data, "")
                    }

                    // Unlike the other requests, finishing here neither hides loading nor reports
                    // a network error.
                    override fun onFinish() {
                    }

                    override fun onFail(msg: String) {
                        view.hideLoading()
                        // A failure still gives the view a non-null result, built as
                        // AddReplyResultDO(false), together with the repository's message. Success
                        // passes an empty message instead.
                        view.onReplyAdded(false, targetId, AddReplyResultDO(false), msg)
                    }
                    override fun onStart() {
                        finishLoading()
                    }

                })
    }

    override fun deleteReply(platformId: Int, targetId: Long, reviewId: Long) {
        view.showLoading()
        repo.fetchSettlementRecords(platformId, targetId, reviewId, AccountUtils.bizAcctId,
                object : MerchantResultCallback {
                    // Success reports the repository's data.message through showReplyUpdate with
                    // success set to true, and it returns both targetId and reviewId.
                    override fun onSuccess(data: MerchantResultDo) {
                        view.hideLoading()
                        view.showReplyUpdate( true, targetId, reviewId, data.message)
                    }

                    override fun onFinish() {
                        // Finishing is reported as a failure with an empty message, so the view
                        // receives showReplyUpdate with success set to false.
                        onFail("")
                    }

                    override fun onStart() {
                        finishLoading()
                    }

                    override fun onFail(msg: String) {
                        view.hideLoading()
                        view.showReplyUpdate(false, targetId, reviewId, msg)
                    }
                })
    }
}
