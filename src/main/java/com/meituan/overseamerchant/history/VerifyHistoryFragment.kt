/*
 * Shows one day's verified receipts for the merchant as a paged list, filtered by a combo (spu)
 * and a shop. Picking a date from the strip or the dialog, a combo from the popup, or a shop from
 * the panel updates a state field and calls loadHistory(false). That call builds a request from
 * the day start, the spu id, the shop uuid and a consumeId cursor. VerifyHistoryCallback then
 * fills spuList and receiptList, switches between the list, empty and error views, and clears the
 * loading flag. Scrolling near the end pages forward through loadHistory(true), and a separate
 * repository listener feeds the information banner.
 */
package com.meituan.overseamerchant.history

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.dianping.model.SimpleMsg
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseFragment
import com.meituan.overseamerchant.base.widget.OsmNetworkErrorView
import com.meituan.overseamerchant.data.CityPoiIndex
import com.meituan.overseamerchant.data.PoiSelection
import com.meituan.overseamerchant.data.model.apimodel.MerchantVerifyHistoryRequest
import com.meituan.overseamerchant.data.model.entity.MerchantInfoVerifyHistoryDo
import com.meituan.overseamerchant.data.model.entity.MerchantReceiptDetailDo
import com.meituan.overseamerchant.data.model.entity.MerchantVerifyHistoryDo
import com.meituan.overseamerchant.data.model.entity.SpuDetailDo
import com.meituan.overseamerchant.data.source.CityPoiRepositoryImpl
import com.meituan.overseamerchant.data.source.DataSourceProvider
import com.meituan.overseamerchant.history.adapter.CalendarAdapter
import com.meituan.overseamerchant.history.adapter.ReceiptHistoryAdapter
import com.meituan.overseamerchant.history.adapter.SingleDateAdapter
import com.meituan.overseamerchant.history.helpers.VerifyHistoryRepository
import com.meituan.overseamerchant.history.widgets.CalendarView
import com.meituan.overseamerchant.history.widgets.ExpandTitleView
import com.meituan.overseamerchant.history.widgets.SpuSelectPopupView
import com.meituan.overseamerchant.home.widgets.CityPoiSelectorHelper
import com.meituan.overseamerchant.home.widgets.OsmInformationView
import com.meituan.overseamerchant.utils.DateUtils
import com.meituan.overseamerchant.utils.ViewUtils
import java.util.Calendar
import java.util.Date

class VerifyHistoryFragment : BaseFragment() {

    /**
     * These lateinit views are assigned only in bindViews, so the callbacks and click handlers
     * that use them must not run before onViewCreated.
     */
    private lateinit var listRecycler: RecyclerView
    private lateinit var calendarList: RecyclerView
    private lateinit var informationView: OsmInformationView
    private lateinit var calendarMore: TextView
    private lateinit var errorView: OsmNetworkErrorView
    private lateinit var expandTitleFirst: ExpandTitleView
    private lateinit var expandTitleSecond: ExpandTitleView
    private lateinit var expandAnchor: View
    private lateinit var listEmpty: LinearLayout

    /**
     * Page key used by every click log, set in onCreateView; most log calls pass an empty string
     * when it is null.
     */
    private var pageName: String? = null
    private var recordAdapter: ReceiptHistoryAdapter? = null
    private var calendarAdapter: SingleDateAdapter? = null
    private var calendarView: CalendarView? = null

    private var calendarDialog: Dialog? = null
    private var itemFilterPanel: CityPoiSelectorHelper? = null
    private var spuPopup: SpuSelectPopupView? = null

    /**
     * The latest history request; each new load and onDestroy abort it first, so a fresh load
     * supersedes a pending load-more.
     */
    private var verifyRequest: com.dianping.dataservice.mapi.MApiRequest<MerchantVerifyHistoryDo>? = null

    /**
     * Index into spuList, where entry 0 is the synthetic all-combos item with spuId 0; an
     * out-of-range index also sends spuId 0.
     */
    private var spuSelectIndex: Int = 0
    /**
     * Set by every load and cleared in both callback paths; it only blocks load-more calls, never
     * a fresh load.
     */
    private var loading: Boolean = false

    /**
     * Page size sent with each request; a shorter response ends paging, and the scroll listener
     * also uses it as a threshold (last visible position above 10).
     */
    private val pageSize: Int = 20
    private val spuList: ArrayList<SpuDetailDo> = ArrayList()
    private val receiptList: ArrayList<MerchantReceiptDetailDo> = ArrayList()
    private val repository: CityPoiRepositoryImpl = DataSourceProvider.getRepository()
    /**
     * Starts as the repository's current shop selection; onSelect replaces both filter and
     * filterKey together, and filterKey is the shop uuid sent in each request.
     */
    private var filter: PoiSelection = repository.getSelection()
    private var filterKey: String = filter.shopuuid
    /**
     * Reset to true on every fresh load and set false once a page comes back shorter than
     * pageSize.
     */
    private var hasMore: Boolean = true

    /**
     * Midnight of the chosen day (set to today in init); minDate and maxDate bound both the date
     * strip and the calendar dialog.
     */
    private var selectedDate: Long = 0L
    private var minDate: Long = 0L
    private var maxDate: Long = 0L

    /**
     * An empty value hides the banner; any other text shows it.
     */
    private fun showInformation(value: String) {
        if (TextUtils.isEmpty(value)) {
            informationView.visibility = View.GONE
        } else {
            informationView.visibility = View.VISIBLE
            informationView.setContent(value)
        }
    }

    /**
     * Paging cursor: on a load-more with rows already loaded, it returns the consumeId of the last
     * row (e.g. 9876 after 20 rows); otherwise it returns 0, which starts from the first page.
     */
    private fun getLastReceiptId(isLoadMore: Boolean): Int {
        if (receiptList.size > 0 && isLoadMore) {
            return receiptList[receiptList.lastIndex].consumeId
        }
        return 0
    }

    /**
     * Falls back to 0, the all-combos id, while spuList is still empty or the index is stale.
     */
    private fun getSelectedSpuId(): Int {
        if (spuSelectIndex < 0 || spuSelectIndex >= spuList.size) {
            return 0
        }
        return spuList[spuSelectIndex].spuId
    }

    /**
     * Truncates selectedDate to 00:00:00.000 in the calendar's zone, so 15:30 on a given day
     * becomes midnight of that day; picker timestamps may carry a time of day.
     */
    private fun getSelectedDayStartMillis(): Long {
        val calendar = DateUtils.createCalendar(selectedDate)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    private fun dismissCalendar() {
        calendarDialog?.dismiss()
    }

    /**
     * Wires every view and listener; it must run before the first load because the callback writes
     * to listRecycler, listEmpty and errorView.
     */
    private fun bindViews(view: View) {
        val layoutManager = LinearLayoutManager(activity)
        listRecycler = view.findViewById(R.id.list_item_recycler)
        expandAnchor = view.findViewById(R.id.expand_anchor)
        calendarList = view.findViewById(R.id.calendar_list)
        listRecycler.layoutManager = layoutManager
        recordAdapter = ReceiptHistoryAdapter(activity, receiptList)
        listRecycler.adapter = recordAdapter
        // The scroll listener holds the fragment so it can read hasMore and pageSize and call
        // loadHistory(true).
        listRecycler.addOnScrollListener(LoadMoreScrollListener(layoutManager, this))
        val calendarLayoutManager = LinearLayoutManager(activity)
        calendarLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // reverseLayout places position 0 at the right edge of the horizontal date strip.
        calendarLayoutManager.reverseLayout = true
        calendarList.layoutManager = calendarLayoutManager
        calendarAdapter = activity?.let { SingleDateAdapter(it) }
        // The range is set before the selected date below so the adapter can locate that date
        // among its days.
        calendarAdapter?.setDateRange(minDate, maxDate)
        calendarAdapter?.setOnDateSelectListener(
            object : CalendarAdapter.OnDateSelectListener {
                override fun onDateSelect(timestamp: Long) {
                    val channel = com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz")
                    // Logs the strip click, then takes the same path as a dialog pick.
                    channel.writeModelClick(pageName ?: "", "b_3jpk77ca", null, "c_2uxrumdl")
                    onDateSelected(timestamp)
                }
            }
        )
        calendarList.adapter = calendarAdapter
        calendarAdapter?.setSelectedDate(selectedDate)
        informationView = view.findViewById(R.id.information_view)
        calendarMore = view.findViewById(R.id.calendar_more)
        informationView.setCloseListener(
            object : OsmInformationView.CloseListener {
                override fun onClose() {
                    // Closing the banner clears the shared VerifyHistoryRepository.
                    reloadHelperData()
                }
            }
        )
        calendarMore.setOnClickListener { v -> onCalendarMoreClick(v) }
        errorView = view.findViewById(R.id.error_view)
        errorView.setRetryListener(OsmNetworkErrorView.OnRetryListener { v -> onErrorRetryClick(v) })
        expandTitleFirst = view.findViewById(R.id.expand_title_first)
        expandTitleSecond = view.findViewById(R.id.expand_title_second)
        // Matches the title of the synthetic entry 0 that the callback adds to spuList, so the
        // untouched popup and its title agree.
        val defaultSpuTitle: String = getString(R.string.verify_history_all_combo)
        expandTitleFirst.setText(defaultSpuTitle)
        expandTitleFirst.setTextTruncateAt(TextUtils.TruncateAt.END)
        expandTitleFirst.setOnClickListener { v -> onFirstTitleClick(v) }
        expandTitleSecond.setText(filter.poiName)
        // Shop names are truncated in the middle, combo titles at the end.
        expandTitleSecond.setTextTruncateAt(TextUtils.TruncateAt.MIDDLE)
        expandTitleSecond.setOnClickListener { v -> onSecondTitleClick(v) }
        listEmpty = view.findViewById(R.id.list_item_empty)
    }

    private fun reloadHelperData() {
        VerifyHistoryRepository.getInstance().clear()
    }

    private fun onCalendarMoreClick(view: View?) {
        val channel = com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz")
        channel.writeModelClick(pageName ?: "", "b_4a3c4l4e", null, "c_2uxrumdl")
        showCalendarDialog()
    }

    /**
     * A retry always restarts from the first page.
     */
    private fun onErrorRetryClick(view: View?) {
        loadHistory(false)
    }

    /**
     * The combo popup and the shop panel are mutually exclusive: opening one collapses and
     * dismisses the other first.
     */
    private fun onFirstTitleClick(view: View?) {
        val channel = com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz")
        channel.writeModelClick(pageName ?: "", "b_9j4fessz", null, "c_2uxrumdl")
        if (expandTitleSecond.isExpanded()) {
            expandTitleSecond.collapse()
            itemFilterPanel?.dismiss()
        }
        // Created lazily once; its visibility listener keeps the title's expanded arrow in step
        // with the popup when it closes on its own (auto-close).
        if (spuPopup == null) {
            spuPopup = activity?.let { SpuSelectPopupView(it) }
            spuPopup?.setVisibilityListener(
                object : SpuSelectPopupView.VisibilityListener {
                    override fun onShow() {
                        expandTitleFirst.setExpanded(true)
                    }

                    override fun onDismiss() {
                        expandTitleFirst.setExpanded(false)
                    }
                }
            )
            spuPopup?.setSelectListener(
                object : SpuSelectPopupView.OnSelectListener {
                    override fun onSelected(selected: Int) {
                        // The index is stored even when out of range; getSelectedSpuId then maps
                        // it to 0, and the title only changes for a valid index.
                        spuSelectIndex = selected
                        if (spuSelectIndex >= 0 && spuSelectIndex < spuList.size) {
                            val title: String = spuList[spuSelectIndex].spuTitle
                            expandTitleFirst.setText(title)
                        }
                        loadHistory(false)
                    }
                }
            )
            spuPopup?.setAutoClose(true)
        }
        if (expandTitleFirst.isExpanded()) {
            expandTitleFirst.collapse()
            spuPopup?.dismiss()
        } else {
            expandTitleFirst.expand()
            // Shows the current spuList, which stays empty until a successful response has carried
            // spu details.
            spuPopup?.showAtAnchor(spuList, spuSelectIndex, expandAnchor)
        }
    }

    private fun onSecondTitleClick(view: View?) {
        val channel = com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz")
        // This log call converts a null pageName with toString instead of using the empty-string
        // fallback.
        channel.writeModelClick(pageName.toString(), "b_e1kk0019", null, "c_2uxrumdl")
        if (expandTitleFirst.isExpanded()) {
            expandTitleFirst.collapse()
            spuPopup?.dismiss()
        }
        if (itemFilterPanel == null) {
            itemFilterPanel = activity?.let { CityPoiSelectorHelper(it) }
            itemFilterPanel?.setListener(
                object : CityPoiSelectorHelper.SelectionListener {
                    override fun onShow() {
                        expandTitleSecond.setExpanded(true)
                    }

                    override fun onCancel() {
                        expandTitleSecond.setExpanded(false)
                    }

                    // Only the first selection is used; its city and poi indexes resolve to a new
                    // PoiSelection.
                    override fun onSelect(itemSelections: ArrayList<CityPoiIndex>) {
                        filter = repository.getPoiSelection(
                            itemSelections[0].cityIndex,
                            itemSelections[0].poiIndex
                        )
                        expandTitleSecond.setText(filter.poiName)
                        filterKey = filter.shopuuid
                        loadHistory(false)
                    }
                }
            )
        }
        if (expandTitleSecond.isExpanded()) {
            expandTitleSecond.collapse()
            itemFilterPanel?.dismiss()
        } else {
            expandTitleSecond.expand()
            // The panel is shown only when a shop uuid exists; the title still expands when none
            // does.
            if (!TextUtils.isEmpty(filter.shopuuid)) {
                itemFilterPanel?.show(
                    repository.getCityNames(),
                    repository.getCityPoiMap(),
                    filter.cityIndex,
                    filter.poiIndex,
                    expandAnchor
                )
            }
        }
    }

    /**
     * Loads one page. A load-more is dropped while another load-more is in flight, but a fresh
     * load always proceeds. It resets paging and sets the loading flag so no scroll can page
     * until it finishes.
     */
    private fun loadHistory(isLoadMore: Boolean) {
        if (isLoadMore && loading) {
            return
        }
        if (!isLoadMore) {
            hasMore = true
            showProgress()
            loading = true
        } else {
            loading = true
        }
        // Aborting first keeps only one request in flight, so a fresh load replaces a pending
        // load-more.
        verifyRequest?.let {
            mapiService.abort(
                it,
                null,
                true
            )
        }
        val request: MerchantVerifyHistoryRequest = MerchantVerifyHistoryRequest()
        // Caching is disabled so every reload and page reflects the server's current state.
        request.cacheType = com.dianping.dataservice.mapi.CacheType.DISABLED
        request.pageSize = pageSize
        request.bizAcctId = com.meituan.epassport.base.datastore.AuthDataStore.getUser().getBizAcctId()
        // The server receives the selected day's midnight; the day's span is not computed here.
        request.consumeTime = getSelectedDayStartMillis()
        request.spuId = getSelectedSpuId()
        request.consumeId = getLastReceiptId(isLoadMore)
        request.shopUuid = filterKey
        // fetch builds the request; exec pairs it with a callback carrying this call's isLoadMore
        // so the response knows whether to replace or append.
        verifyRequest = request.fetch()
        mapiService.exec(verifyRequest, VerifyHistoryCallback(isLoadMore, this))
    }

    private fun onDateSelected(timestamp: Long) {
        selectedDate = timestamp
        calendarAdapter?.setSelectedDate(timestamp)
        val manager: LinearLayoutManager = calendarList.layoutManager as LinearLayoutManager
        // The offset centres the 48dp cell: on a 1080 px screen at density 3, (1080 - 144) / 2 -
        // 32 = 436 px from the left.
        val dayLength: Int = ViewUtils.getScreenWidthPixels(getContext())
        val calendarWidth: Int = ViewUtils.dp2px(getContext(), 48.0f)
        // keep the selected day roughly centred in the date strip
        manager.scrollToPositionWithOffset(
            calendarAdapter?.getSelectedIndex()!!,
            (dayLength - calendarWidth) / 2 - 32
        )
        // Any date change reloads from page one.
        loadHistory(false)
    }

    /**
     * Sets the total-count text the adapter shows; the callback calls it only while receiptList is
     * empty.
     */
    private fun filterRecords(count: String) {
        recordAdapter?.setCountText(count)
    }

    /**
     * Built once and reused; its width is the screen minus 30dp, e.g. 1080 - 90 = 990 px at
     * density 3.
     */
    private fun showCalendarDialog() {
        if (calendarDialog == null) {
            calendarView = getContext()?.let { CalendarView(it) }
            calendarDialog = Dialog(getContext()!!, R.style.CalendarDialog)
            calendarDialog?.addContentView(
                (calendarView!!),
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            val window: Window? = calendarDialog?.getWindow()
            if (window != null) {
                val attributes: WindowManager.LayoutParams = window.getAttributes()
                attributes.width = ViewUtils.getScreenWidthPixels(getContext()) - ViewUtils.dp2px(getContext(), 30.0f)
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.setAttributes(attributes)
            }
            calendarView?.setOnDateSelectListener(
                object : CalendarAdapter.OnDateSelectListener {
                    override fun onDateSelect(timestamp: Long) {
                        // A dialog pick goes through onDateSelected, so the strip and the reload
                        // stay in step, and the dialog then closes.
                        onDateSelected(timestamp)
                        dismissCalendar()
                    }
                }
            )
            calendarView?.setDateRange(minDate, maxDate)
        }
        // Reset on every show so the dialog reflects a date picked on the strip since it was last
        // open.
        calendarView?.setCurDate(selectedDate)
        calendarDialog?.show()
    }

    /**
     * true swaps the list for the empty view; false restores the list.
     */
    private fun showEmptyState(value: Boolean) {
        if (value) {
            listRecycler.visibility = View.GONE
            listEmpty.visibility = View.VISIBLE
        } else {
            listRecycler.visibility = View.VISIBLE
            listEmpty.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Computed before inflation so click logs have a page key once the views exist.
        pageName = com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(activity)
        return inflater.inflate(R.layout.osm_verify_history_fragment, container, false)
    }

    /**
     * Removes the same listener instance added in onViewCreated, closes the dialog and aborts any
     * pending history request.
     */
    override fun onDestroy() {
        super.onDestroy()
        VerifyHistoryRepository.getInstance().removeListener(historyCallback)
        calendarDialog?.dismiss()
        verifyRequest?.let {
            mapiService.abort(
                it,
                null,
                true
            )
        }
    }

    /**
     * bindViews runs before the first load, and the listener is added before refresh so the
     * refresh result reaches the banner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        loadHistory(false)
        VerifyHistoryRepository.getInstance().addListener(historyCallback)
        VerifyHistoryRepository.getInstance().refresh(mapiService)
    }

    /**
     * With pageSize 20 and 20 rows loaded, last visible position 16 passes both checks (16 > 10
     * and 20 - 16 = 4 < 5); repeated scroll events are dropped by loadHistory while loading.
     */
    private class LoadMoreScrollListener(
        private val manager: LinearLayoutManager,
        private val fragment: VerifyHistoryFragment
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val total: Int = manager.getItemCount()
            // request the next page once the last visible item is within four of the end
            if (fragment.hasMore &&
                manager.findLastVisibleItemPosition() > fragment.pageSize / 2 &&
                total - manager.findLastVisibleItemPosition() < 5
            ) {
                fragment.loadHistory(true)
            }
        }
    }

    private class VerifyHistoryCallback(
        private val isLoadMore: Boolean,
        private val fragment: VerifyHistoryFragment
    ) : com.dianping.dataservice.mapi.MApiModelCallback<MerchantVerifyHistoryDo>() {
        /**
         * Handles any response that arrived, including a non-200 code, so the error view is hidden
         * and the progress indicator dismissed first.
         */
        override fun onRequestFinish(
            request: com.dianping.dataservice.mapi.MApiRequest<MerchantVerifyHistoryDo>?,
            result: MerchantVerifyHistoryDo?
        ) {
            fragment.errorView.visibility = View.GONE
            fragment.dismissProgress()
            if (result != null &&
                result.code == 200 &&
                result.present
            ) {
                // The combo list is built once, on the first response that carries spu details;
                // later responses leave it alone, which keeps spuSelectIndex valid.
                if (result.spuDetails != null && fragment.spuList.size == 0) {
                    fragment.spuList.clear()
                    val spuDetailDo: SpuDetailDo = SpuDetailDo()
                    spuDetailDo.spuId = 0
                    spuDetailDo.spuTitle = fragment.getString(R.string.verify_history_all_combo)
                    fragment.spuList.add(spuDetailDo)
                    fragment.spuList.addAll(result.spuDetails)
                }
                if (result.receiptDetails != null) {
                    // A fresh load replaces the rows, while a load-more appends to them.
                    if (!isLoadMore) {
                        fragment.receiptList.clear()
                    }
                    // The count is set from totalNumber only when nothing is loaded yet, normally
                    // on the first page of a fresh load.
                    if (fragment.receiptList.size == 0) {
                        fragment.filterRecords(result.totalNumber.toString())
                    }
                    // 13 rows < 20 ends paging; exactly 20 leaves hasMore true, so the next page
                    // may come back empty.
                    if (result.receiptDetails.size < fragment.pageSize) {
                        fragment.hasMore = false
                    }
                    if (result.receiptDetails.size > 0) {
                        fragment.receiptList.addAll(result.receiptDetails)
                    }
                    fragment.recordAdapter?.notifyDataSetChanged()
                    if (!isLoadMore) {
                        // After a fresh load, the list returns to the top so a new filter doesn't
                        // leave the user mid-list.
                        fragment.listRecycler.layoutManager?.scrollToPosition(0)
                    }
                }
            } else {
                // On a failed or absent result, existing rows stay in place; a toast appears only
                // when the server sent a message.
                if (result != null && !TextUtils.isEmpty(result.message)) {
                    fragment.showToast(result.message)
                }
            }
            // The empty view appears only after a fresh load with no rows; a load-more never shows
            // it.
            if (!isLoadMore && fragment.receiptList.size == 0) {
                fragment.showEmptyState(true)
            } else {
                fragment.showEmptyState(false)
            }
            // Cleared last so no scroll can start another page while this one is being applied.
            fragment.loading = false
        }

        /**
         * Only a failed fresh load shows the error view; a failed load-more keeps the list, and
         * hasMore is unchanged, so a later scroll tries again.
         */
        override fun onRequestFailed(request: com.dianping.dataservice.mapi.MApiRequest<MerchantVerifyHistoryDo>?, msg: SimpleMsg?) {
            if (!isLoadMore) {
                fragment.errorView.visibility = View.VISIBLE
            }
            fragment.showToast(msg?.content())
            fragment.dismissProgress()
            fragment.loading = false
        }
    }

    private inner class MerchantInfoCallback : VerifyHistoryRepository.Listener {
        override fun onHistoryChanged(info: MerchantInfoVerifyHistoryDo?) {
            // Forwards the repository's title to the banner, and an empty title hides it.
            showInformation(info!!.title)
        }
    }

    /**
     * Kept in a field so onDestroy can remove the exact instance that was added.
     */
    private val historyCallback: VerifyHistoryFragment.MerchantInfoCallback = MerchantInfoCallback()

    companion object {
        fun newInstance(): VerifyHistoryFragment {
            return VerifyHistoryFragment()
        }
    }

    /**
     * Runs after the property initializers above it, so these values replace the 0L defaults
     * before bindViews hands them to the adapters. selectedDate becomes today's midnight, minDate
     * is the calendar built from 0L, and maxDate is the current moment, not truncated.
     */
    init {
        var calendar: Calendar = DateUtils.createCalendar(Date().getTime())
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        selectedDate = calendar.getTimeInMillis()
        calendar = DateUtils.createCalendar(0L)
        minDate = calendar.getTimeInMillis()
        calendar = DateUtils.createCalendar(Date().getTime())
        maxDate = calendar.getTimeInMillis()
    }
}
