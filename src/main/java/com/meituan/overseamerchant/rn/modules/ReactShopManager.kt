/*
 * Exposes the repository's city and poi data to JavaScript and drives a native city/shop picker.
 * showFilter opens or dismisses the shared selector. A single pick is written to the repository
 * through selectPoi, cached in poiSelection and returned through the callback. getSelectShopInfo
 * and getPoiList read the repository directly, so they see picks stored there. With hasAll the
 * picker lists gain a leading "all" entry, and any index that comes back is shifted down by one
 * before it reaches the repository.
 */
package com.meituan.overseamerchant.rn.modules

import android.content.res.Configuration
import android.content.res.Resources
import android.text.TextUtils
import android.util.DisplayMetrics
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.uimanager.UIManagerModule
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.utils.ParamHelper
import com.meituan.overseamerchant.utils.DisplayUtils
import com.meituan.overseamerchant.data.CityPoiIndex
import com.meituan.overseamerchant.data.PoiSelection
import com.meituan.overseamerchant.data.PoiSelectionHelper
import com.meituan.overseamerchant.data.source.CityPoiRepository
import com.meituan.overseamerchant.data.source.DataSourceProvider
import com.meituan.overseamerchant.home.widgets.CityPoiSelectorHelper
import com.sankuai.i18n.I18n
import org.jetbrains.anko.windowManager
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

class ReactShopManager(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName(): String = className
    private val className = "OMMReactShopManager"
    private var cityPoiRepo: CityPoiRepository = DataSourceProvider.getRepository()
    /**
     * Every showFilter call uses this one selector. Each show sets a new listener on it, and each
     * hide clears the listener.
     */
    private var cityPoiSelector = CityPoiSelectorHelper(context)
    /**
     * Cached at construction. Single-pick selections replace it, and unless it is the local "all"
     * state it seeds the initial highlight when hasAll is false.
     */
    private var poiSelection = cityPoiRepo.getSelection()

    /**
     * Applies the current I18n language to the context resources so that the "all" labels read
     * afterwards are localized. "zh-Hans" maps to zh_CN, any other code is passed to Locale
     * unchanged, and an empty language leaves the configuration as it is.
     */
    private fun refreshLanguage() {
        val lang = I18n.getCurrentLanguage()
        if (TextUtils.isEmpty(lang)) return
        val resources: Resources = reactApplicationContext.resources
        val config: Configuration = resources.configuration
        if ("zh-Hans" == lang) {
            config.locale = Locale("zh", "CN")
        } else {
            config.locale = Locale(lang)
        }
        val metrics = DisplayMetrics()
        reactApplicationContext.windowManager.defaultDisplay.getMetrics(metrics)
        reactApplicationContext.resources.updateConfiguration(config, metrics)
    }

    @ReactMethod
    fun showFilter(params: ReadableMap, callback: Callback) {
        val show = params.getBoolean("show")
        val offsetY = ParamHelper.getDouble(params, "offsetY", 0.0)
        val tag = params.getInt("tag")
        val multi = ParamHelper.getBoolean(params, "multi", false)
        val hasAll = ParamHelper.getBoolean(params, "hasAll", false)
        val shopuuid = ParamHelper.getString(params, "shopuuid", "")

        // The work is queued as a UI block because resolveView needs the view hierarchy. The
        // params are read beforehand, so the block captures plain values.
        reactApplicationContext.getNativeModule(UIManagerModule::class.java).addUIBlock { uiBlock ->
            val anchorView = uiBlock.resolveView(tag)
            if (show) {
                var cities = cityPoiRepo.getCityNames()
                var shopMap = cityPoiRepo.getCityPoiMap()
                // A cached selection with an empty shopuuid is not used as the seed; the
                // repository's current selection is read instead.
                val seed = if (TextUtils.isEmpty(poiSelection.shopuuid)) cityPoiRepo.getSelection() else poiSelection
                var selectCity = seed.cityIndex
                var selectShop = seed.poiIndex
                if (hasAll) {
                    refreshLanguage()
                    // A new list with the localized "all cities" label first, so repository cities
                    // [A, B] become [All, A, B].
                    cities = ArrayList()
                    cities.add(reactApplicationContext.getString(R.string.sub_account_all_city))
                    cities.addAll(cityPoiRepo.getCityNames())

                    // LinkedHashMap keeps insertion order, so the "all" key comes first with a
                    // one-item list and the map lines up with the city list.
                    shopMap = LinkedHashMap()
                    shopMap[reactApplicationContext.getString(R.string.sub_account_all_city)] = listOf(reactApplicationContext.getString(R.string.sub_account_all_shop))
                    for (entry in cityPoiRepo.getCityPoiMap()) {
                        shopMap[entry.key] = entry.value
                    }
                    // An empty shopuuid highlights the "all" entry at 0/0. Otherwise every poi is
                    // scanned with no break, so the last match wins. For example, a shop at index
                    // 1 of repository city 1 gives selectCity 2 and selectShop 1.
                    if (TextUtils.isEmpty(shopuuid)) {
                        selectCity = 0
                        selectShop = 0
                    } else {
                        val cityPoiList = cityPoiRepo.getCityPoiList().cityPois
                        for ((cityIndex, cityPoi) in cityPoiList.withIndex()) {
                            for ((shopIndex, poi) in cityPoi.pois.withIndex()) {
                                if (shopuuid == poi.shopUuid) {
                                    // index 0 is the "all cities" entry, so real cities are shifted by one
                                    selectCity = cityIndex + 1
                                    selectShop = shopIndex
                                }
                            }
                        }
                    }
                }
                // offsetY is taken as dp and converted to pixels.
                cityPoiSelector.show(cities, shopMap, selectCity, selectShop, anchorView, DisplayUtils.dpToPx(reactApplicationContext, offsetY.toFloat()), multi)
                cityPoiSelector.setListener(object : CityPoiSelectorHelper.SelectionListener {

                    // A React Native callback may be invoked only once, so a pick sets this flag
                    // to stop a later onCancel on this listener from answering again.
                    private var resultSent = false

                    override fun onShow() {}

                    override fun onCancel() {
                        // A cancel with no earlier pick answers with two nulls.
                        if (!resultSent) {
                            callback.invoke(null, null)
                        }
                    }

                    override fun onSelect(itemSelections: java.util.ArrayList<CityPoiIndex>) {
                        // In multi mode this returns without storing or sending anything, so
                        // onCancel gives the only answer. Otherwise only the first entry is read,
                        // so the list must not be empty.
                        if (multi) return
                        resultSent = true
                        poiSelection = if (hasAll) {
                            // Group 0 is "all". Real groups are shifted by one, so cityIndex 3
                            // becomes repository city 2.
                            if (itemSelections[0].cityIndex > 0) {
                                selectPoi(itemSelections[0].cityIndex - 1, itemSelections[0].poiIndex)
                            } else {
                                // The "all" pick is built locally with an empty shopuuid and does
                                // not touch the repository, so getSelectShopInfo still reports the
                                // earlier repository selection.
                                val selCity = reactApplicationContext.getString(R.string.sub_account_all_city)
                                val selPoi = reactApplicationContext.getString(R.string.sub_account_all_shop)
                                PoiSelection(0, selCity, 0, 0, selPoi, "")
                            }
                        } else {
                            selectPoi(itemSelections[0].cityIndex, itemSelections[0].poiIndex)
                        }

                        val writableMap = WritableNativeMap()
                        writableMap.putString("shopuuid", poiSelection.shopuuid)
                        writableMap.putString("poiName", poiSelection.poiName)
                        callback.invoke(null, writableMap)
                    }
                })
            } else {
                // The listener is cleared before dismissing, which detaches the pending request's
                // callback from the selector.
                cityPoiSelector.setListener(null)
                cityPoiSelector.dismiss()
            }
        }
    }

    /**
     * Stores the indices in the repository, then returns the repository's own resulting selection
     * rather than one built from the indices.
     */
    private fun selectPoi(cityIndex: Int, poiIndex: Int): PoiSelection {
        cityPoiRepo.selectCityPoi(cityIndex, poiIndex)
        return cityPoiRepo.getSelection()
    }

    @ReactMethod
    fun getSelectShopInfo(callback: Callback) {
        val selection = cityPoiRepo.getSelection()
        val writableMap = WritableNativeMap()
        // cityId is sent as a string. cityName falls back to an empty string when cityIndex is
        // outside the city list.
        writableMap.putString("cityId", selection.cityId.toString())
        writableMap.putString("cityName", cityPoiRepo.getCityNames().getOrElse(selection.cityIndex) { "" })
        writableMap.putString("shopuuid", selection.shopuuid)
        writableMap.putString("poiName", selection.poiName)
        // An invalid selection has cityId overwritten with the number 0 and gains poiId 0, so
        // callers get a string cityId only for a valid selection.
        if (!PoiSelectionHelper.isValid(selection)) {
            writableMap.putInt("cityId", 0)
            writableMap.putInt("poiId", 0)
        }
        callback.invoke(null, writableMap)
    }

    /**
     * Accepts the call and does nothing.
     */
    @ReactMethod
    fun refreshShopInfo() {}

    @ReactMethod
    fun getPoiList(callback: Callback) {
        // Builds one map per repository city, in repository order, with its pois nested as
        // poiName/shopuuid maps. An empty repository yields an empty array.
        val array = WritableNativeArray()
        val cityPoiList = cityPoiRepo.getCityPoiList().cityPois
        for (cityPoi in cityPoiList) {
            val cityInfo = WritableNativeMap()
            cityInfo.putInt("cityId", cityPoi.cityId)
            cityInfo.putString("cityName", cityPoi.cityName)
            val poiList = WritableNativeArray()
            for (poi in cityPoi.pois) {
                val poiInfo = WritableNativeMap()
                poiInfo.putString("poiName", poi.poiName)
                poiInfo.putString("shopuuid", poi.shopUuid)
                poiList.pushMap(poiInfo)
            }
            cityInfo.putArray("pois", poiList)
            array.pushMap(cityInfo)
        }
        callback.invoke(null, array)
    }
}
