/*
 * Hosts the merchant review screen in one of two modes taken from the arguments: deal mode
 * (reviewsType 1), which first loads the deal groups, or shop mode (reviewsType 2), which resolves
 * a city and shop selection. A platform tab sets platformId to 1 or 11. Either mode calls
 * loadReviews, which asks the presenter for a score summary. showReviewDetail then builds filter
 * radio buttons, and checking one requests a page of reviews that showReviewList replaces or
 * appends. Pagination state lives in filterCounts and filterTypeId. The presenter must be supplied
 * through onResult before onCreateView, because the initial loading there can already call it.
 */
package com.meituan.overseamerchant.reviews

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseFragment
import com.meituan.overseamerchant.base.ext.gone
import com.meituan.overseamerchant.base.ext.setVisible
import com.meituan.overseamerchant.base.ext.show
import com.meituan.overseamerchant.base.widget.OsmNetworkErrorView
import com.meituan.overseamerchant.data.CityPoiIndex
import com.meituan.overseamerchant.data.PoiSelectionHelper
import com.meituan.overseamerchant.data.model.entity.AddReplyResultDO
import com.meituan.overseamerchant.data.model.entity.BasicReviewResultDO
import com.meituan.overseamerchant.data.model.entity.GroupDealListResultDO
import com.meituan.overseamerchant.data.model.entity.ReviewListResultDO
import com.meituan.overseamerchant.data.source.CityPoiRepositoryImpl
import com.meituan.overseamerchant.data.source.DataSourceProvider
import com.meituan.overseamerchant.history.widgets.ExpandTitleView
import com.meituan.overseamerchant.history.widgets.SpuSelectPopupView
import com.meituan.overseamerchant.home.widgets.CityPoiSelectorHelper
import com.meituan.overseamerchant.reviews.widget.CommentTopView
import com.meituan.overseamerchant.reviews.widget.ReviewAdapter
import com.meituan.overseamerchant.utils.ToastUtils

/**
 * 评论列表主界面
 */
class ReviewsFragment : BaseFragment(), ReviewsView, ReviewAdapter.ReviewActionListener {

    /**
     * 界面与Activity交互接口
     */
    interface ReviewsListener {

        /**
         * onReplyButtonSelected passes, in this order, the current platformId, the review id, the
         * reply id reported by the adapter and the receiver string.
         */
        fun onReplyRequested(platformId: Int, reviewId: Long, isDelete: Long, deletingReplyId: String)

        /**
         * Called after the presenter reports a successful reply, before the adapter inserts the
         * new reply.
         */
        fun onReplyPosted()
    }

    /**
     * Outer scroller for the summary, filters and list; scroll positions are set on it directly
     * because the RecyclerView inside has nested scrolling disabled.
     */
    private lateinit var reviewsContainer: NestedScrollView
    private lateinit var scrollChild: LinearLayout
    private lateinit var scoresOverview: CommentTopView
    private lateinit var filterContainer: RadioGroup
    private lateinit var reviewsView: RecyclerView
    private lateinit var networkErrorView: OsmNetworkErrorView
    private lateinit var contentContainer: LinearLayout
    private lateinit var noPermissionContainer: LinearLayout
    private lateinit var noCouponListContainer: LinearLayout
    private lateinit var noPoiContainer: LinearLayout
    /**
     * The five mutually exclusive containers that showOnly switches between.
     */
    private lateinit var containerList: Array<ViewGroup>
    private lateinit var mainSelectorContainer: LinearLayout
    /**
     * Passed to showState on deal group errors; 0 is below STATE_CONTENT, so every layer
     * controlled by showState is hidden.
     */
    private var emptyState = 0
    /**
     * Assigned by onResult and used by every load and reply action.
     */
    lateinit var presenter: ReviewsPresenter

    override fun onResult(result: ReviewsPresenter) {
        presenter = result
    }
    private var listener: ReviewsListener? = null
    private lateinit var reviewsAdapter: ReviewAdapter
    private lateinit var cityPoiSelector: CityPoiSelectorHelper
    private lateinit var couponsSelector: SpuSelectPopupView
    private lateinit var mainSelector: ExpandTitleView
    private lateinit var expandAnchor: View
    /**
     * Key derived from this fragment instance and shared by every statistics write on this screen.
     */
    private val pageId = com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(this)
    private val cityPoiRepo: CityPoiRepositoryImpl = DataSourceProvider.getRepository()
    //拉取的团购信息
    private var groupDealListResultDO: GroupDealListResultDO = GroupDealListResultDO(false)
    // 1: 团购评价，2: 商户评价
    private var reviewsType = 2
    /**
     * 1 selects the first tab and 11 the second; the arguments can override the default.
     */
    private var platformId = 1
    /**
     * Starts as the repository's current selection; later replaced by a shopUuid match or a
     * selector pick, and its shopuuid drives all shop-mode requests.
     */
    private var poiSelection = cityPoiRepo.getSelection()
    /**
     * Maps a filter type id to the next page index to request; 0 means the first page, whose
     * result replaces the list. Example: checking type 5 stores 0 and requests page 0; a response
     * with nextIndex 20 stores 20, so load-more requests 20 and the result is appended. The map is
     * cleared on tab change and on each new summary.
     */
    private var filterCounts = HashMap<Int, Int>()
    /**
     * Sentinel for an absent coupon or filter argument.
     */
    private val NO_ID = -1
    /**
     * Shop uuid from the arguments; when it matches a shop in the repository list, that shop
     * becomes the initial selection.
     */
    private var shopUuid = ""
    // 商品ID
    private var couponId = -1
    /**
     * Preferred filter type id from the arguments; renderFilters checks it when present. It is
     * never cleared, so later re-renders also prefer it.
     */
    private var filterId = -1
    // 当前选中的团购下标
    private var selectedCouponIndex = 0
    /**
     * spuId of the chosen deal; loadReviews does nothing in deal mode while this is 0 or less.
     */
    private var selectedDealId = 0
    /**
     * Type id of the currently checked filter, used as the key into filterCounts.
     */
    private var filterTypeId = 0

    /**
     * One listener shared by every generated filter button.
     */
    private var filterChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            onFilterChecked(button, checked)
        }
    }


    /**
     * Registered in initTabs only after the initial tab is selected, so that first selection does
     * not trigger a reload.
     */
    private var tabListener: TabLayout.OnTabSelectedListener =
            object : TabLayout.OnTabSelectedListener {
                // The event code depends on the screen mode, not on which tab was picked.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // map from reviews type to event code of each open platform tab
                    val eventCode = when (reviewsType){
                        1 -> "b_tb0tflos"
                        2 -> "b_gookxkk7"
                        else ->""
                    }
                    // Tabs are matched by comparing their text with localized strings. A tab with
                    // any other text keeps the previous platformId but still reloads.
                    if (tab.text == context?.getString(R.string.reviews_tab_dianping)) {
                        platformId = 1
                        val custom = HashMap<String?, Any?>()
                        custom["title"] = tab.text.toString()
                        com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(
                                pageId, eventCode, custom, currentStatisticsCode())
                    } else if (tab.text == context?.getString(R.string.reviews_tab_meituan)) {
                        platformId = 11
                        val custom= HashMap<String?,Any?>()
                        custom["title"] = tab.text.toString()
                        com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(
                                pageId, eventCode, custom, currentStatisticsCode())
                    }
                    // Page indexes belong to the previous platform, so they are cleared before the
                    // summary is reloaded with a scroll reset.
                    filterCounts = HashMap()
                    loadReviews(true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            }

    /**
     * Set on mainSelector only in shop mode, by initCityPoiSelector.
     */
    private val expandClickListener = View.OnClickListener { view -> onMainSelectorClick(view) }

    /**
     * Set on mainSelector only in deal mode, by showDealGroups.
     */
    private val couponClickListener = View.OnClickListener { view -> onCouponSelectorClick(view) }

    // 界面显示层级
    private val STATE_CONTENT = 1
    /**
     * Levels are cumulative. showState(2) shows the content, selector, anchor and scroll container
     * but keeps the list hidden; showState(3) also shows the list.
     */
    private val STATE_SUMMARY = 2
    private val STATE_REVIEWS = 3

    /**
     * Closes the hosting activity instead of popping the fragment.
     */
    private fun onBackClick(view: View) {
        activity?.finish()
    }


    /**
     * 错误重试事件
     */
    private fun onRetryClick(view: View) {
        // Re-runs the initial load path of the current mode.
        if (reviewsType == 1) {
            loadSingleCity()
        } else if (reviewsType == 2) {
            initCityPoiSelector()
        }
    }

    /**
     * platformId 为 1 时选中第一个 tab，否则选中第二个，并监听 tab 切换
     * */
    private fun initTabs(tabLayout: TabLayout) {
        // Picks index 0 for platform 1 and index 1 for anything else, such as 11.
        tabLayout.getTabAt(if (platformId == 1) 0 else 1)?.select()
        tabLayout.addOnTabSelectedListener(tabListener)
    }


    /**
     * Only the first entry of R.array.osm_comment_action deletes the reply and dismisses the
     * dialog; other indexes do nothing here.
     */
    private fun onCommentActionChosen(reviewId: Long, replyId: Long, dialog: DialogInterface, which: Int) {
       if (which == 0) {
            presenter.deleteReply(platformId, reviewId, replyId)
            dialog.dismiss()
        }
    }

    /**
     * Toggles the city and shop popup. It opens only when poiSelection is valid, and the current
     * city and shop indexes are passed so the popup shows them as selected.
     */
    private fun onMainSelectorClick(view: View) {
        com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(
                pageId,"b_cklqfz4b",null,"c_gh523cmz")
        if (mainSelector.isExpanded()) {
            mainSelector.collapse()
            cityPoiSelector.dismiss()
        } else if (PoiSelectionHelper.isValid(poiSelection)) {
            mainSelector.expand()
            cityPoiSelector.show(cityPoiRepo.getCityNames(), cityPoiRepo.getCityPoiMap(), poiSelection.cityIndex, poiSelection.poiIndex, expandAnchor)

        }
    }

    /**
     * Toggles the deal popup, handing it a list copy of the deal groups and the current index to
     * highlight.
     */
    private fun onCouponSelectorClick(view: View) {
        com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(
                pageId,"b_qjuz38ss",null,"c_cqsdg221")
        if (mainSelector.isExpanded()) {
            mainSelector.collapse()
            couponsSelector.dismiss()
        } else {
            mainSelector.expand()
            couponsSelector.showAtAnchor(groupDealListResultDO.dealGroupList.toList(), selectedCouponIndex, expandAnchor)
        }
    }

    /**
     * Only a changed selection scrolls back to the top; the initial load keeps the position.
     */
    private fun resetScroll(isCityPoiChanged: Boolean) {
        if (isCityPoiChanged) {
            reviewsContainer.scrollY=0
        }
    }

    /**
     * Each view becomes visible only when the requested level reaches its threshold.
     */
    private fun showState(state: Int) {
        contentContainer.setVisible(state >= STATE_CONTENT)
        mainSelectorContainer.setVisible(state >= STATE_CONTENT)
        expandAnchor.setVisible(state >= STATE_CONTENT)
        reviewsContainer.setVisible(state >= STATE_SUMMARY)
        reviewsView.setVisible(state >= STATE_REVIEWS)
    }

    /**
     * Shows the given container and hides all the others in containerList.
     */
    private fun showOnly(container: ViewGroup) {
        for (c in containerList) {
            if (container == c) {
                c.show()
            } else {
                c.gone()
            }
        }
    }

    /**
     * 团购模式：加载团购列表
     */
    private fun loadSingleCity() {
        // Deal titles are cut at the end, while shop names in shop mode are cut in the middle.
        mainSelector.setTextTruncateAt(TextUtils.TruncateAt.END)
        // The result arrives in showDealGroups, showDealGroupsEmpty or showDealGroupsError.
        presenter.loadDealGroups()
    }

    /**
     * 点评（商户）选择器初始化
     */
    private fun initCityPoiSelector() {
        // Searches every city for the argument shop uuid. The loops do not stop early, so if the
        // uuid appears more than once the last match is kept.
        if (!TextUtils.isEmpty(shopUuid)) {
            val datas = cityPoiRepo.getCityPoiList().cityPois
            var selectCityIndex = -1
            var selectPoiIndex = -1
            for ((indexCity, cityPoiDo) in datas.withIndex()) {
                for ((indexPoi, poi) in cityPoiDo.pois.withIndex()) {
                    if (shopUuid == poi.shopUuid) {
                        selectCityIndex = indexCity
                        selectPoiIndex = indexPoi
                    }
                }
            }
            // The selection is replaced only when a match was found; otherwise the repository's
            // current selection stays.
            if (selectCityIndex != -1 && selectPoiIndex != -1) {
                poiSelection = cityPoiRepo.getPoiSelection(selectCityIndex, selectPoiIndex)
            }
        }
        mainSelector.setTextTruncateAt(TextUtils.TruncateAt.MIDDLE)
        mainSelector.setOnClickListener(expandClickListener)
        // Popup visibility is mirrored into the selector's expanded state, and a pick reloads with
        // a scroll reset.
        cityPoiSelector.setListener(object : CityPoiSelectorHelper.SelectionListener {
            override fun onShow() {
                mainSelector.setExpanded(true)
            }

            override fun onCancel() {
                mainSelector.setExpanded(false)
            }

            override fun onSelect(itemSelections: ArrayList<CityPoiIndex>) {
                // Only the first entry of the selection list is used.
                poiSelection = cityPoiRepo.getPoiSelection(itemSelections[0].cityIndex, itemSelections[0].poiIndex)
                mainSelector.setText(poiSelection.poiName)
                loadReviews(true)
            }
        })
        // Validity is checked on the repository's selection. When it is valid, the shop name is
        // shown and the summary loads without a scroll reset; otherwise the no-shop container is
        // shown.
        if (PoiSelectionHelper.isValid(cityPoiRepo.getSelection())) {
            mainSelector.setText(poiSelection.poiName)
            loadInitial()
        } else {
            showNoPoi()
        }
    }

    /**
     * 点评列表上方的Tab筛选条件布局
     */
    private fun renderFilters(reviewResult: BasicReviewResultDO) {
        // Rebuilds the filter buttons from the summary, tagging each with its name, type id and
        // position. A button whose type id equals filterId wins. Otherwise index 0 is checked,
        // unless the first type has count 0 and the second a nonzero count. Example: counts [0, 3]
        // give initIndex 1. Calling check fires onFilterChecked, which loads the first page.
        val inflater = LayoutInflater.from(context)
        val selectIndex: Int
        filterContainer.removeAllViews()
        val reviewTypeList = reviewResult.reviewTypes
        var currentIndex = -1
        var initIndex = 0
        for (i in reviewTypeList.indices) {
            val reviewType = reviewTypeList[i]
            val reviewFilterItem = inflater.inflate(R.layout.review_filter_item, filterContainer, false) as RadioButton
            reviewFilterItem.setTag(R.id.osmReviewFilterText, reviewType.typeName)
            reviewFilterItem.setTag(R.id.osmReviewFilterTypeId, reviewType.typeId)
            reviewFilterItem.setTag(R.id.osmReviewFilterIndex, i)
            // The label reads name(count); updateFilterCounts later rewrites the count from the
            // stored name tag.
            reviewFilterItem.text = String.format("${reviewType.typeName}(${reviewType.typeCount})")
            reviewFilterItem.setOnCheckedChangeListener(filterChangeListener)
            filterContainer.addView(reviewFilterItem)
            // The second element is read only when i is 1, so a list with one type never reaches
            // it.
            if (i == 1 && reviewTypeList[1].typeCount != 0 && reviewTypeList[0].typeCount == 0) {
                    initIndex = 1
            }
                if (filterId != NO_ID && filterId == reviewType.typeId) {
                    currentIndex = i
                }

        }
        if (currentIndex != -1) {
            selectIndex = currentIndex
            filterContainer.check((filterContainer.getChildAt(selectIndex) as RadioButton).id)
        } else if (filterContainer.childCount > 0) {
            selectIndex = initIndex
            filterContainer.check((filterContainer.getChildAt(selectIndex) as RadioButton).id)
        }
    }

    /**
     * 以正在选择为 true 过滤掉取消选择的
     */
    private fun onFilterChecked(buttonView: CompoundButton, checked: Boolean) {
        // A RadioGroup also reports the button being unchecked, so only the newly checked one
        // acts.
        if (checked) {
            val index = buttonView.getTag(R.id.osmReviewFilterIndex) as Int?  //key R.id.osmReviewFilterIndex
            val eventCode = when (reviewsType){
                1 -> "b_tfp3njh4"
                2 -> "b_bigg08lq"
                else ->""
            }
            val custom = HashMap<String?, Any?>()
            custom["title"] = buttonView.text
            // The stored position is zero-based, and statistics receive it plus one.
            index?.plus(1)?. let { custom.put("index", it) }
            com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageId, eventCode, custom, currentStatisticsCode())
            filterTypeId = buttonView.getTag(R.id.osmReviewFilterTypeId) as Int   //key R.id.osmReviewFilterTypeId
            // Restarting at page 0 makes showReviewList replace the list instead of appending to
            // it.
            filterCounts[filterTypeId] = 0
            requestReviews()
        }
    }

    /**
     * Page code per mode, attached to the click events written on this screen.
     */
    private fun currentStatisticsCode(): String {
        return when (reviewsType) {
            1 -> "c_cqsdg221"
            2 -> "c_gh523cmz"
            else -> ""
        }
    }

    /**
     * Requests the page stored for the current filter, or 0 when the filter has no entry yet.
     */
    private fun requestReviews() {
        if (reviewsType == 1) {
            presenter.loadReviewList(platformId, selectedDealId, filterTypeId, filterCounts[filterTypeId] ?: 0)
        } else if (reviewsType == 2) {
            presenter.loadShopReviews(platformId, poiSelection.shopuuid, filterTypeId, filterCounts[filterTypeId] ?: 0)
        }
    }

    private fun loadInitial() {
        loadReviews(isCityPoiChanged = false)
    }

    /**
     * Loads only the summary; the list follows once showReviewDetail checks a filter. It returns
     * without touching the scroll when no deal or shop is chosen or the mode is unknown.
     */
    private fun loadReviews(isCityPoiChanged: Boolean) {
        if (reviewsType == 1) {
            if (selectedDealId <= 0) {
                return
            }
            presenter.loadReviewDetail(platformId, selectedDealId)
        } else if (reviewsType == 2) {
            if (TextUtils.isEmpty(poiSelection.shopuuid)) {
                return
            }
            presenter.loadShopSummary(platformId, poiSelection.shopuuid)
        } else {
            return
        }
        resetScroll(isCityPoiChanged)
    }


    /**
     * 评价概要：评分与筛选项
     */
    override fun showReviewDetail(data: BasicReviewResultDO) {
        // Clears pagination so the filter checked by renderFilters starts at page 0.
        showState(STATE_SUMMARY)
        filterCounts = HashMap()
        scoresOverview.setData(data)
        renderFilters(data)
    }

    /**
     * 团购列表加载完成，初始化商品选择器
     */
    override fun showDealGroups(data: GroupDealListResultDO) {
        // Wires the deal popup and picks the initial deal. If couponId matches a spuId, the last
        // matching index is used; otherwise selectedCouponIndex keeps its previous value, which
        // starts at 0. The title and deal id are taken from that index before the summary loads.
        showState(STATE_CONTENT)
        groupDealListResultDO = data
        couponsSelector.setVisibilityListener(object : SpuSelectPopupView.VisibilityListener {
            override fun onShow() {
                mainSelector.setExpanded(true)
            }

            override fun onDismiss() {
                mainSelector.setExpanded(false)
            }
        })
        couponsSelector.setSelectListener(object : SpuSelectPopupView.OnSelectListener {
            override fun onSelected(index: Int) {
                selectedCouponIndex = index
                // The bounds check guards against an index the popup reports outside the current
                // list.
                if (selectedCouponIndex >= 0 && selectedCouponIndex < groupDealListResultDO.dealGroupList.size) {
                    mainSelector.setText(groupDealListResultDO.dealGroupList[selectedCouponIndex].spuTitle)
                    selectedDealId = groupDealListResultDO.dealGroupList[selectedCouponIndex].spuId
                    loadReviews(true)
                }
            }
        })
        couponsSelector.setAutoClose(true)
        mainSelector.setOnClickListener(couponClickListener)
        if (couponId != NO_ID) {
            val coupons = groupDealListResultDO.dealGroupList
            for ((index, coupon) in coupons.withIndex()) {
                if (coupon.spuId == couponId) {
                    selectedCouponIndex = index
                }
            }
        }
        mainSelector.setText(groupDealListResultDO.dealGroupList[selectedCouponIndex].spuTitle)
        selectedDealId = groupDealListResultDO.dealGroupList[selectedCouponIndex].spuId
        loadInitial()
    }

    override fun showReviewList(data: ReviewListResultDO, pageIndex: Int, shopuuid: String) {
        // Makes sure the content container is the visible one even after an earlier error state.
        showState(STATE_REVIEWS)
        showOnly(contentContainer)
        // The server total replaces the count shown on the checked filter's label.
        updateFilterCounts(filterTypeId, data.total)
        reviewsAdapter.sourceType = pageIndex
        reviewsAdapter.shopUuid = shopuuid
        // 1 when no shop uuid is given, as in deal mode, and 2 otherwise.
        reviewsAdapter.reportButtonMode = if (TextUtils.isEmpty(shopuuid)) 1 else 2
        // This has to be decided before nextIndex is stored below; a stored 0 means first page, so
        // the data replaces the list.
        if (filterCounts[filterTypeId] == 0) {
            reviewsAdapter.updateData(data)
        } else {
            reviewsAdapter.appendPage(data)
        }
        filterCounts[filterTypeId] = data.nextIndex
        reviewsAdapter.notifyDataSetChanged()
    }

    /**
     * 更新tab 的数量统计
     */
    private fun updateFilterCounts(filterTypeId: Int, count: Int) {
        // Negative totals leave labels unchanged. Every child tagged with the type id is updated.
        if (count >= 0) {
            val radioButtons = (0 until filterContainer.childCount)
                    .map { filterContainer.getChildAt(it) }
                    .filter({ button ->
                        button?.getTag(R.id.osmReviewFilterTypeId) as Int? ==
                               filterTypeId
                    }).filterIsInstance<RadioButton>()

            radioButtons.forEach { button ->
                val text = button.getTag(R.id.osmReviewFilterText) ?: ""
                button.text = String.format("$text($count)")
            }
        }
    }

    /**
     * Entry point for the host activity once the user has written a reply.
     */
    fun replyToReview(platformId: Int, reviewId: Long, replyId: Long, replyContent: String) {
        presenter.submitReply(platformId, reviewId, replyId, replyContent)
    }

    fun showNoPoi() {
        showOnly(noPoiContainer)
    }

    /**
     * 回复结果回调
     */
    override fun onReplyAdded(success: Boolean, reviewId: Long, replyResult: AddReplyResultDO, msg: String) {
        // On success the listener is told first and the reply is inserted into its review. On
        // failure the server message is preferred over the string resource.
        if (success) {
            listener?.onReplyPosted()
            reviewsAdapter.addReply(reviewId, replyResult.replyInfo)
            context?.let { ToastUtils.showToast(it, getString(R.string.reviews_add_reply_success)) }
        } else {
            val message = if (TextUtils.isEmpty(msg)) context?.getString(R.string.reviews_add_reply_failed) ?: "Reply failed. Try Again." else msg
            context?.let { ToastUtils.showToast(it, message) }
        }
    }

    override fun showReplyUpdate(success: Boolean, reviewId: Long, replyId: Long, msg: String) {
        if (success) {
            // Removes the reply locally only after the server confirms the deletion.
            reviewsAdapter.removeReply(replyId, reviewId)
            context?.let { ToastUtils.showToast(it, getString(R.string.reviews_delete_comment_success)) }
        } else {
            val message = if (TextUtils.isEmpty(msg)) context?.getString(R.string.reviews_delete_comment_failed) ?: "Delete failed" else msg
            context?.let { ToastUtils.showToast(it, message) }
        }
    }

    override fun showReplyError() {
        showState(STATE_CONTENT)
    }

    override fun showLoading() {
        showProgress()
    }

    override fun hideLoading() {
        dismissProgress()
    }

    override fun showNetworkError() {
        // Network errors are shown in the no-permission container.
        showOnly(noPermissionContainer)
    }

    override fun showReviewsEmpty() {
        // An empty first page replaces the screen with the network error view, while an empty
        // later page only shows the adapter's load error.
        if (filterCounts[filterTypeId] == 0) {
            refreshView()
        } else {
            reviewsAdapter.showLoadError()
        }
    }

    override fun showDealGroupsEmpty() {
        showOnly(noCouponListContainer)
    }

    override fun onReplyItemSelected(reviewId: Long, replyId: Long) {
        context?.let {
            // The chosen item index goes to onCommentActionChosen with the ids captured here.
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.reviews_comment_action_option)
                    .setItems(R.array.osm_comment_action) { dialog, which -> onCommentActionChosen(reviewId, replyId, dialog, which) }
            builder.show()
        }
    }

    override fun onLoadMoreRequested() {
        // Continues with the next index stored for the current filter.
        requestReviews()
    }

    override fun showReviewListError() {
        // Keeps the summary and filters visible but hides the list.
        showState(STATE_SUMMARY)
    }

    override fun showDealGroupsError() {
        showState(emptyState)
    }

    override fun refreshView() {
        showOnly(networkErrorView)
    }

    /**
     * Notifies the host, then scrolls the outer container so the touched item is in view. For the
     * item's own reply button it scrolls to the item's top. For any other view it adds the tops of
     * the ancestors below review_root_container and the view's own top. Example: item top 600,
     * list top 300, ancestor tops 40 and 120, and view top 10 give 1070.
     */
    override fun onReplyButtonSelected(view: View, reviewId: Long, replyId: Long, receiver: String) {
        listener?.let { it.onReplyRequested(platformId, reviewId, replyId, receiver) }
        // A missing position tag becomes -1, which skips scrolling.
        val position = view.getTag(R.id.osmReplyPosition) as Int? ?: -1
        if (position != -1) {
            if (view.id == R.id.review_reply_button) {
                val anchor = reviewsView.getChildAt(position)
                reviewsContainer.scrollTo(0, anchor.top + reviewsView.top)
            } else {
                var parentViewScrollY = view
                var commentBoxOffset = 0
                while (parentViewScrollY.parent != null) {
                    if (parentViewScrollY.parent is LinearLayout) {
                        val linearLayout = parentViewScrollY.parent as LinearLayout
                        if (linearLayout.id == R.id.review_root_container) {
                            break
                        }
                    }
                    // Each step adds the parent's offset within its own parent, building the
                    // view's offset inside the item.
                    commentBoxOffset += (parentViewScrollY.parent as ViewGroup).top
                    parentViewScrollY = parentViewScrollY.parent as View
                }
                val anchor = reviewsView.getChildAt(position)
                val toCalcoffsetY = anchor.top + reviewsView.top + commentBoxOffset + view.top
                reviewsContainer.scrollTo(0, toCalcoffsetY)
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The listener is set only when the host implements ReviewsListener; otherwise reply
        // notifications are skipped.
        if (context is ReviewsListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments have to be read before onCreateView, which branches on reviewsType.
        readArguments()
        context?.apply {
            cityPoiSelector = CityPoiSelectorHelper(this)
            couponsSelector= SpuSelectPopupView(this)
            reviewsAdapter = ReviewAdapter(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_reviews, container, false)
        val backButton = root.findViewById<ImageView>(R.id.iv_back)
        context?.let {
            backButton.setColorFilter(it.resources.getColor(R.color.black_66)) }
        backButton.setOnClickListener { view -> onBackClick(view) }

        contentContainer = root.findViewById(R.id.reviews_content_container)
        noPoiContainer = root.findViewById(R.id.reviews_no_poi_container)
        noCouponListContainer = root.findViewById(R.id.reviews_no_coupon_list_container)
        noPermissionContainer =root.findViewById(R.id.reviews_no_permission_container)
        networkErrorView =root.findViewById(R.id.reviewsNetworkErrorView)
        mainSelectorContainer = root.findViewById(R.id.main_selector_container)
        containerList = arrayOf(contentContainer, noPermissionContainer, noCouponListContainer, noPoiContainer, networkErrorView)
        networkErrorView.setRetryListener { onRetryClick(it) }

        reviewsContainer=root.findViewById(R.id.reviews_reviews_scrollview)
        scrollChild = root.findViewById(R.id.reviews_reviews_scrollview_child)
        val tabLayout = root.findViewById<TabLayout>(R.id.tab_layout)
        // Posted so the tab selection and listener registration run after this method returns.
        tabLayout.post { initTabs(tabLayout) }
        mainSelector = root.findViewById(R.id.selector)
        expandAnchor = root.findViewById(R.id.expand_anchor)
        scoresOverview = root.findViewById(R.id.scores_overview)
        filterContainer = root.findViewById(R.id.filter_container)
        reviewsView = root.findViewById(R.id.reviews_container)
        reviewsView.setLayoutManager(LinearLayoutManager(context))
        reviewsView.setAdapter(reviewsAdapter)
        // With nested scrolling off, the outer NestedScrollView does all the scrolling, which is
        // why the scroll code targets reviewsContainer.
        reviewsView.setNestedScrollingEnabled(false)
        reviewsAdapter.setActionListener(this)
        // Any type other than 2 takes the deal path.
        if (reviewsType == 2) {
            initCityPoiSelector()
        } else {
            loadSingleCity()
        }
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so it runs again whenever the screen returns to the foreground.
        presenter.invoke()
    }

    fun readArguments() {
        val arguments = arguments
        if (arguments != null) {
            // Keys that are absent keep the defaults here: shop mode, platform 1, and no coupon,
            // shop or filter preference.
            reviewsType = arguments.getInt("ARGS_KEY_REVIEWS_TYPE", 2)
            platformId = arguments.getInt("ARGS_KEY_REVIEWS_PLATFORM_ID", 1)
            couponId = arguments.getInt("ARGS_KEY_REVIEWS_COUPON_ID", NO_ID)
            shopUuid = arguments.getString("ARGS_KEY_REVIEWS_SHOP_UUID", "")
            filterId = arguments.getInt("ARGS_KEY_REVIEWS_FILTER", NO_ID)
        }
    }

    companion object {

        fun newInstance(reviewsType: Int): ReviewsFragment {
            val fragment = ReviewsFragment()
            // Any existing arguments are kept and only the type is set, so the other keys fall
            // back to their defaults.
            val args = fragment.arguments ?: Bundle()
            args.putInt("ARGS_KEY_REVIEWS_TYPE", reviewsType)
            fragment.arguments = args
            return fragment
        }

        fun newInstanceWithArgs(params: Bundle): ReviewsFragment {
            val fragment = ReviewsFragment()
            // The bundle is used as is and is read with the keys in readArguments.
            fragment.arguments = params
            return fragment
        }
    }

}
