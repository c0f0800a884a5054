package com.meituan.overseamerchant.reviews

import com.meituan.overseamerchant.base.VoidCallback

/**
 * Contract for loading reviews and deal groups and for posting or removing replies. Results are
 * delivered to a ReviewsView.
 */
interface ReviewsPresenter : VoidCallback {
    /**
     * 查询评价列表
     * @param platformId 平台ID.
     */
    fun loadReviewList(platformId: Int, typeId: Int, pageIndex: Int, pageSize: Int)

    /**
     * 查询评价详情
     * @param platformId 平台ID.
     */
    fun loadReviewDetail(platformId: Int, reviewId: Int)

    /**
     * 获取门店评价列表
     * @param platformId 平台ID.
     */
    fun loadShopReviews(platformId: Int, shopuuid: String, typeId: Int, index: Int)

    /**
     * 加载门店评价信息
     * @param platformId 平台ID.
     */
    fun loadShopSummary(platformId: Int, shopuuid: String)

    /**
     * 加载团购列表
     */
    fun loadDealGroups()

    /**
     * 提交回复
     */
    fun submitReply(platformId: Int, targetId: Long, reviewId: Long, replyContent: String)

    /**
     * 删除回复
     */
    fun deleteReply(platformId: Int, targetId: Long, reviewId: Long)
}
