/*
 * Declares what the reviews presenter can ask of its screen: loading indicators, list, detail and
 * deal group results, and an error or empty state for each. Extending
 * ResultCallback<ReviewsPresenter> is how a presenter reaches the view when the presenter is
 * constructed.
 */
package com.meituan.overseamerchant.reviews

import com.meituan.overseamerchant.base.ResultCallback
import com.meituan.overseamerchant.data.model.entity.AddReplyResultDO
import com.meituan.overseamerchant.data.model.entity.BasicReviewResultDO
import com.meituan.overseamerchant.data.model.entity.GroupDealListResultDO
import com.meituan.overseamerchant.data.model.entity.ReviewListResultDO

interface ReviewsView : ResultCallback<ReviewsPresenter> {
    /**
     * shopUuid is empty for lists that are not scoped to a shop.
     */
    fun showReviewList(response: ReviewListResultDO, platformId: Int, shopUuid: String)

    fun showReviewDetail(response: BasicReviewResultDO)
    /**
     * 显示加载中
     */
    fun showLoading()

    fun showNetworkError()

    fun hideLoading()

    fun refreshView()

    fun showReviewListError()

    fun showReviewsEmpty()

    fun showReplyError()

    fun showReplyUpdate(success: Boolean, targetId: Long, reviewId: Long, message: String)

    fun onReplyAdded(success: Boolean, targetId: Long, reply: AddReplyResultDO, message: String)

    fun showDealGroups(response: GroupDealListResultDO)

    fun showDealGroupsError()

    fun showDealGroupsEmpty()
}
