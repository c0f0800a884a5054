/*
 * Runs a home screen with a manually built top row of icons, a four-column grid of bottom icons
 * and a top indicator that opens a city/POI selector. Constructing the presenter in onCreate hands
 * it back through onResult, which has to happen before onCreateView calls loadCache and onResume
 * calls invoke and refresh. Repository results, selector choices and indicator state changes all
 * go to one EventHandler, which stores the selection in the repository and drives the indicator
 * through states 1 to 4. Clicks in both icon areas end in handleIconClick, which checks
 * permission, sends a statistics event, then shows a toast or opens the link.
 */
package com.meituan.overseamerchant.home

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseFragment
import com.meituan.overseamerchant.base.widget.OsmNetworkImageView
import com.meituan.overseamerchant.data.CityPoiIndex
import com.meituan.overseamerchant.data.PoiSelectionHelper
import com.meituan.overseamerchant.data.model.entity.MerchantCityPoiListDo
import com.meituan.overseamerchant.data.model.entity.MerchantIndexIconDo
import com.meituan.overseamerchant.data.source.CityPoiRepository
import com.meituan.overseamerchant.data.source.CityPoiRepositoryImpl
import com.meituan.overseamerchant.data.source.DataSourceProvider
import com.meituan.overseamerchant.data.source.UserPrefs
import com.meituan.overseamerchant.home.widgets.CityPoiSelectorHelper
import com.meituan.overseamerchant.home.widgets.OsmTopIndicatorView
import com.meituan.overseamerchant.utils.RouteNavigator
import com.meituan.overseamerchant.utils.StatsReporter
import com.meituan.overseamerchant.utils.ToastUtils
import org.json.JSONObject
import java.util.HashMap

class HomeFragment : BaseFragment(), HomeView {

    /**
     * Assigned only in onResult; onCreateView and onResume read it, so reading it before onResult
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: HomePresenter

    override fun onResult(result: HomePresenter) {
        presenter = result
    }

    /**
     * Rebuilds the row from scratch. An empty array, or a call made before onCreateView has stored
     * the inflater, returns early and leaves any earlier icons on screen.
     */
    override fun showHighFrequencyIcons(items: Array<MerchantIndexIconDo>) {
        val inflater = layoutInflater
        if (items.isEmpty() || inflater == null) {
            return
        }
        // Clearing first keeps repeat calls from stacking duplicate icons.
        topIconContainer.removeAllViews()
        for (item in items) {
            // The view is inflated with attachToRoot false so it picks up the container's layout
            // params but is added explicitly below.
            val itemView = inflater.inflate(R.layout.osm_home_top_icons_item, topIconContainer, false)
            val icon = itemView.findViewById<OsmNetworkImageView>(R.id.top_icon_item_icon)
            val title = itemView.findViewById<TextView>(R.id.top_icon_item_text)
            icon.setImage(item.imgUrl)
            title.text = item.title
            itemView.setOnClickListener { handleIconClick(item) }
            topIconContainer.addView(itemView)
        }
    }

    private fun handleIconClick(item: MerchantIndexIconDo) {
        if (item.hasAuth) {
            val builder = run {
                val pageInfo = com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(this)
                when {
                    item.linkUrl?.startsWith("ossmer://couponconfirm") == true -> StatsReporter.newBuilder().setPageInfo(pageInfo).setBid("b_d31miadw").setCid("c_mk8b54i0")
                    item.linkUrl?.startsWith("ossmer://review") == true -> StatsReporter.newBuilder().setPageInfo(pageInfo).setBid("b_syqq9w29").setCid("c_mk8b54i0")
                    item.linkUrl?.startsWith("ossmer://qrscan") == true -> StatsReporter.newBuilder().setPageInfo(pageInfo).setBid("b_wsb83dcl").setCid("c_mk8b54i0")
                    item.title == getString(R.string.business_data) -> StatsReporter.newBuilder().setPageInfo(pageInfo).setBid("b_01mu86sp").setCid("c_mk8b54i0")
                    item.linkUrl == "ossmer://couponstatus" -> StatsReporter.newBuilder().setPageInfo(pageInfo).setBid("b_hl89jqan").setCid("c_mk8b54i0")
                    item.linkUrl == "ossmer://verifyhistory" -> StatsReporter.newBuilder().setPageInfo(pageInfo).setBid("b_mj2lfp0q").setCid("c_mk8b54i0")
                    item.linkUrl == "ossmer://rn?bundlename=shopmanager" -> StatsReporter.newBuilder().setPageInfo(pageInfo).setBid("b_b6aqbedf").setCid("c_mk8b54i0")
                    item.linkUrl == "ossmer://rn?bundlename=financemanage" -> StatsReporter.newBuilder().setPageInfo(pageInfo).setBid("b_8qk80udt").setCid("c_mk8b54i0")
                    item.title == getString(R.string.advertisement) -> StatsReporter.newBuilder().setPageInfo(pageInfo).setBid("b_mvk8m76u").setCid("c_mk8b54i0")
                    else -> null
                }
            }
            builder?.send()
            // Keys in specialIconKeys show a toast instead of navigating. For key
            // "appIcon-ManagementStaff" with title T the text is the manage_data string, a dash,
            // then T; FinanceSettlement and ShopManagement use T alone.
            if (specialIconKeys.contains(item.key)) {
                showComeSoonToast(when (item.key) {
                    "appIcon-ManagementStaff" -> "${getString(R.string.manage_data)}-${item.title}"
                    "appIcon-Shoppingment" -> "${getString(R.string.market_promotion)}-${item.title}"
                    else -> item.title
                })
            } else {
                // When the fragment has no context the click does nothing.
                context?.let {
                    RouteNavigator.openUri(it, item.linkUrl)
                }
            }
        } else {
            newAlertDialogBuilder()
                    .setMessage(R.string.reviews_no_permission)
                    .setPositiveButton(R.string.button_ok) { dialog, _ -> dialog.dismiss() }
                    .show()
        }
    }

    /**
     * 敬請期待
     */
    private fun showComeSoonToast(title: String) {
        val comeSoonToast = getString(R.string.come_soon_toast)
        // Every "##" in the resource text is replaced by the title.
        val message = comeSoonToast.replace("##", title)
        // The !! throws if the fragment is detached when this runs.
        ToastUtils.showToast(context!!, message)
    }

    private lateinit var eventHandler: EventHandler
    private lateinit var cityPoiRepo: CityPoiRepositoryImpl
    private lateinit var adapter: BottomEntryAdapter
    private lateinit var cityPoiSelector: CityPoiSelectorHelper
    private lateinit var topIndicator: OsmTopIndicatorView
    private lateinit var topIconContainer: LinearLayout
    private lateinit var bottomEntries: RecyclerView
    /**
     * Stays null until onCreateView, which is what showHighFrequencyIcons checks for.
     */
    private var layoutInflater: LayoutInflater? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this fragment's page key with the statistics facade before any events are
        // written for it.
        com.meituan.android.common.statistics.StatisticsFacade.switchPage(com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(this))
        // the presenter hooks itself up to this view when constructed
        HomePresenterImpl(this)
        cityPoiRepo = DataSourceProvider.getRepository()
        eventHandler = EventHandler()
        adapter = BottomEntryAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layoutInflater = inflater
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        topIconContainer = view.findViewById<LinearLayout>(R.id.top_icon_container)
        topIndicator = view.findViewById<OsmTopIndicatorView>(R.id.indicator)
        // cityPoiSelector is lateinit and used by setListener below, so this relies on a context
        // being available here.
        context?.let {
            cityPoiSelector = CityPoiSelectorHelper(it)
        }

        bottomEntries = view.findViewById<RecyclerView>(R.id.bottom_entries)
        // Four icons per row.
        bottomEntries.layoutManager = GridLayoutManager(context, 4)
        bottomEntries.adapter = adapter
        //event listeners
        cityPoiSelector.setListener(eventHandler)
        topIndicator.setStateListener(eventHandler)
        cityPoiRepo.addCallback(eventHandler)

        // Runs after every view field is assigned, so cached data can be drawn at once.
        presenter.loadCache()

        return view
    }

    override fun onResume() {
        presenter.invoke()
        // Page attributes and the language setting are sent only while the fragment is visible.
        if (!isHidden) {
            com.meituan.android.common.statistics.StatisticsFacade.setPageAttribute(com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(this), "oversea_biz")
            com.meituan.android.common.statistics.StatisticsFacade.setUserParam(com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(this), "c_mk8b54i0")
            val param = HashMap<String, Any>()
            val custom = JSONObject()
            custom.put("language_setting", com.sankuai.i18n.I18n.getCurrentLanguage())
            param["custom"] = custom
            com.meituan.android.common.statistics.StatisticsFacade.putPageCustomInfo(com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(this), param)
        }
        super.onResume()
        // Each resume removes the offline packages registered under this name.
        com.meituan.android.offline.base.OfflineManager.getInstance(activity).removePackages("overseamerchant")
        presenter.refresh()
    }

    override fun showIcons(data: Array<MerchantIndexIconDo>) {
        // Replaces the whole array and redraws every item; there are no per-item change
        // notifications.
        adapter.setItems(data)
        adapter.notifyDataSetChanged()
    }

    inner class BottomEntryAdapter : RecyclerView.Adapter<BottomEntryAdapter.ViewHolder2>() {
        private var items: Array<MerchantIndexIconDo> = emptyArray()

        fun setItems(newItems: Array<MerchantIndexIconDo>) {
            items = newItems
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder2 {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.osm_home_bottom_icons_item, parent, false)
            val holder = ViewHolder2(view)
            // The listener is set once per holder and reads the item from the tag written in
            // onBindViewHolder, so a recycled holder always routes the click to the item it
            // currently shows.
            holder.rootView.setOnClickListener { v -> (v?.tag as? MerchantIndexIconDo)?.let { handleIconClick(it) } }
            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder2, i: Int) {
            holder.titleView.text = items[i].title
            holder.iconView.setImage(items[i].imgUrl)
            holder.rootView.tag = items[i]
            val isSpecial = specialIconKeys.contains(items[i].key)
            // The safe call lets layouts without the "come soon" label bind without error.
            holder.comeSoonView?.visibility = if (isSpecial) View.VISIBLE else View.GONE
        }

        override fun getItemCount() = items.size

        inner class ViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView: com.dianping.imagemanager.TrackableImageView = itemView.findViewById<com.dianping.imagemanager.TrackableImageView>(R.id.image)
            val titleView: TextView = itemView.findViewById<TextView>(R.id.title)
            /**
             * Declared nullable because the label may be absent from the inflated layout.
             */
            val comeSoonView: TextView? = itemView.findViewById<TextView>(R.id.tv_come_soon)
            val rootView: ViewGroup = itemView.findViewById<ViewGroup>(R.id.root)
        }
    }

    /**
     * Receives repository results, selector choices and indicator state changes, and keeps the
     * indicator consistent with the repository's selection.
     */
    inner class EventHandler : CityPoiRepository.Callback2, View.OnClickListener, OsmTopIndicatorView.OnStateChangeListener, CityPoiSelectorHelper.SelectionListener {

        /**
         * Cancelling the selector sets the indicator back to the closed state 2.
         */
        override fun onCancel() {
            topIndicator.setState(2)
        }

        override fun onShow() {
            com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelView(
                com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(this@HomeFragment), "b_u3uwea79", null, "c_mk8b54i0"
            )
        }

        override fun onSuccess(data: MerchantCityPoiListDo) {
            // The flag is empty until the first successful load writes it on the next line, so
            // only that first success counts as a first load.
            val firstLoad = TextUtils.isEmpty(UserPrefs.getInstance().getString("HOME_HAS_BEEN_IN_APP"))
            UserPrefs.getInstance().putString("HOME_HAS_BEEN_IN_APP", "true")

            if (firstLoad) {
                // default select first city & poi
                var cityIndex = -1
                var poiIndex = -1
                // The cityIndex == -1 guard keeps the first city that has any POI; POI counts [0,
                // 3, 2] give the selection (1, 0).
                for ((i, cityDo) in data.cityPois.withIndex()) {
                    if (cityIndex == -1 && !cityDo.pois.isEmpty()) {
                        cityIndex = i
                        poiIndex = 0
                    }
                }
                if (cityIndex != -1 && poiIndex != -1) {
                    val selections = arrayListOf<CityPoiIndex>(CityPoiIndex(cityIndex, poiIndex))
                    // Goes through onSelect so the selection is stored, the indicator updated and
                    // a click event written.
                    onSelect(selections)
                }
            }

            // A valid selection shows its name, with an arrow only if there is something else to
            // pick; otherwise the indicator goes to state 4 with no arrow.
            if (PoiSelectionHelper.isValid(cityPoiRepo.getSelection())) {
                applyIndicatorState(true, cityPoiRepo.getSelection().poiName, hasMultipleCities())
            } else {
                applyIndicatorState(false, cityPoiRepo.getSelection().poiName, false)
            }

            //first load need show dropdown list
            if (firstLoad || !PoiSelectionHelper.isValid(cityPoiRepo.getSelection())) {
                // Only the first city is checked, so with POI counts [0, 3] a first load selects
                // city 1 but does not open the dropdown.
                if (data.cityPois.isNotEmpty() && data.cityPois[0].pois.isNotEmpty()) {
                    // The 300 ms delay opens the dropdown (state 1) after this frame's indicator
                    // updates.
                    topIndicator.postDelayed({ topIndicator.setState(1) }, 300)
                }
            }
        }

        override fun onError(msg: String) {
            context?.let {
                ToastUtils.showToast(it, msg)
            }
            // Keeps showing a previously valid selection after a failed load; without one the
            // indicator goes to state 4.
            if (PoiSelectionHelper.isValid(cityPoiRepo.getSelection())) {
                topIndicator.setTitle(cityPoiRepo.getSelection().poiName)
                topIndicator.setState(2)
                topIndicator.setShowArrow(hasMultipleCities())
            } else {
                topIndicator.setState(4)
            }
        }

        override fun onComplete() {
            // State 3 makes onStateChanged register the callback with the repository again.
            topIndicator.setState(3)
        }

        override fun onSelect(selections: ArrayList<CityPoiIndex>) {
            //change and record
            cityPoiRepo.selectCityPoi(selections[0].cityIndex, selections[0].poiIndex)
            applyIndicatorState(true, cityPoiRepo.getSelection().poiName, hasMultipleCities())
            com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(
                com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(this@HomeFragment), "b_efx83m8e", null, "c_mk8b54i0"
            )
        }

        /**
         * True when there is more than one city, or when any single city has more than one POI.
         * One city with two POIs gives true; one city with one POI gives false, which hides the
         * arrow.
         */
        private fun hasMultipleCities(): Boolean {
            val cityNames = cityPoiRepo.getCityNames()
            if (cityNames.size > 1) {
                return true
            }
            return cityNames.any { cityPoiRepo.getCityPois(it).size > 1 }
        }

        override fun onStateChanged(state: Int) {
            // State 1 opens the selector at the stored city and POI, anchored to the indicator;
            // state 2 closes it; state 3 registers this handler with the repository again.
            if (state == 1) {
                val selection = cityPoiRepo.getSelection()
                cityPoiSelector.show(cityPoiRepo.getCityNames(), cityPoiRepo.getCityPoiMap(),
                    selection.cityIndex, selection.poiIndex,
                    topIndicator, 0)
            } else if (state == 2) {
                cityPoiSelector.dismiss()
            } else if (state == 3) {
                cityPoiRepo.addCallback(eventHandler)
            }
        }

        override fun onClick(v: View?) {
            when (v?.id) {
            }
        }
    }

    /**
     * When hasCity is false only the state and arrow change and the title is left as it was. An
     * empty name falls back to the app's full name.
     */
    private fun applyIndicatorState(hasCity: Boolean, cityName: String, showArrow: Boolean) {
        topIndicator.setState(if (hasCity) 2 else 4)
        if (hasCity) {
            topIndicator.setTitle(if (TextUtils.isEmpty(cityName)) getString(R.string.app_full_name) else cityName)
        }
        topIndicator.setShowArrow(showArrow)
    }

    companion object {

        fun newInstance(): HomeFragment = HomeFragment()

        /**
         * Icons whose keys are in this set show the "come soon" label in the grid and a toast
         * instead of navigating.
         */
        private val specialIconKeys = hashSetOf("appIcon-Shoppingment", "appIcon-FinanceSettlement", "appIcon-ShopManagement", "appIcon-ManagementStaff")
    }
}
