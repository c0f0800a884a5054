/*
 * Keeps the home screen's city and POI list as JSON in UserPrefs and resolves a saved city and
 * shop choice against it. getCityPoiList parses the stored JSON with Gson on every call, and the
 * name, map and selection lookups all walk that freshly parsed list. The selection is saved only
 * as the city id text and the shop uuid, so getSelection rebuilds indices and names by searching
 * the current list. updateCityPoiList replaces the stored JSON and reports whether the saved shop
 * is still listed, while addCallback does nothing.
 */
package com.meituan.overseamerchant.data.source.local

import android.text.TextUtils
import com.google.gson.Gson
import com.meituan.overseamerchant.data.PoiSelection
import com.meituan.overseamerchant.data.PoiSelectionHelper
import com.meituan.overseamerchant.data.model.entity.MerchantCityPoiListDo
import com.meituan.overseamerchant.data.source.CityPoiRepository
import com.meituan.overseamerchant.data.source.UserPrefs

class LocalCityPoiStore private constructor() : CityPoiRepository {

    private val cityIdKey = "HOME_CACHED_CITY_ID"
    private val shopUuidKey = "HOME_CACHED_SHOP_UUID"
    private val cityPoiDataKey = "HOME_CACHED_CITY_POI_DATA"
    private val gson = Gson()

    companion object {
        private var instance: LocalCityPoiStore? = null

        // This is a property getter, not a function: the first read creates the store, and later
        // reads return the cached one.
        val getOrCreateInstance: LocalCityPoiStore
            get() {
                var current = instance
                if (current == null) {
                    current = LocalCityPoiStore()
                    instance = current
                }
                return current
            }
    }

    override fun getCityNames(): List<String> {
        val list = ArrayList<String>()
        for (pd in getCityPoiList().cityPois) {
            list.add(pd.cityName)
        }
        return list
    }

    /**
     * The LinkedHashMap keeps cities in list order, and each value joins poiName and poiId with a
     * newline; a repeated city name replaces the earlier city's list.
     */
    override fun getCityPoiMap(): Map<String, List<String>> {
        val hashMap = LinkedHashMap<String, List<String>>()
        for (pd in getCityPoiList().cityPois) {
            val list = ArrayList<String>()
            for (pdd in pd.pois) {
                list.add(pdd.poiName + "\n" + pdd.poiId)
            }
            hashMap.put(pd.cityName, list)
        }
        return hashMap
    }

    override fun addCallback(callback: CityPoiRepository.Callback2) {
    }

    override fun getSelection(): PoiSelection {
        val cityId = UserPrefs.getInstance().getString(cityIdKey)
        val shopUuid = UserPrefs.getInstance().getString(shopUuidKey)
        for ((cityIdx, pd) in getCityPoiList().cityPois.withIndex()) {
            // The stored city id is text, so each city's cityId is turned into a string before
            // comparing; the first city and POI that both match are returned.
            if (pd.cityId.toString().equals(cityId)) {
                for ((poiIdx, pdd) in pd.pois.withIndex()) {
                    // POIs with an empty shopUuid are skipped, so they are never returned as the
                    // saved selection.
                    if (!TextUtils.isEmpty(pdd.shopUuid) && pdd.shopUuid.equals(shopUuid)) {
                        return PoiSelection(cityIdx, pd.cityName, pd.cityId, poiIdx, pdd.poiName, pdd.shopUuid)
                    }
                }
            }
        }
        // Reached when no list is stored, the list is empty, or the saved shop is no longer under
        // the saved city.
        return PoiSelectionHelper.getEmptySelection()
    }

    override fun setSelection(selection: PoiSelection) {
        UserPrefs.getInstance().putString(cityIdKey, selection.cityId.toString())
        UserPrefs.getInstance().putString(shopUuidKey, selection.shopuuid)
    }

    /**
     * Indices out of range, negative ones included, match nothing and give the empty selection.
     */
    override fun getPoiSelection(cityIndex: Int, poiIndex: Int): PoiSelection {
        for ((cityIdx, pd) in getCityPoiList().cityPois.withIndex()) {
            if (cityIndex == cityIdx) {
                for ((poiIdx, pdd) in pd.pois.withIndex()) {
                    if (poiIndex == poiIdx) {
                        return PoiSelection(cityIndex, pd.cityName, pd.cityId, poiIndex, pdd.poiName, pdd.shopUuid)
                    }
                }
            }
        }
        return PoiSelectionHelper.getEmptySelection()
    }

    /**
     * An out-of-range pair saves the empty selection's city id and shop uuid, which replaces the
     * previous choice.
     */
    override fun selectCityPoi(cityIndex: Int, poiIndex: Int) {
        val selection = getPoiSelection(cityIndex, poiIndex)
        setSelection(selection)
    }

    override fun getCityPoiList(): MerchantCityPoiListDo {
        val data = UserPrefs.getInstance().getString(cityPoiDataKey)
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, MerchantCityPoiListDo::class.java)
        }
        return MerchantCityPoiListDo(false)
    }

    /**
     * The current selection is resolved against the old stored list before the new JSON is
     * written, so hasShop tests the old choice against the new list; the saved selection itself
     * stays unchanged. Data without both present and code 200 is not stored and returns false.
     */
    override fun updateCityPoiList(data: MerchantCityPoiListDo): Boolean {
        if (data.present && data.code == 200) {
            val selection = getSelection()
            val cityId = selection.cityId
            val shopUuid = selection.shopuuid
            var hasShop = false
            for (pd in data.cityPois) {
                if (pd.cityId == cityId) {
                    for (pdd in pd.pois) {
                        if (shopUuid == pdd.shopUuid) {
                            hasShop = true
                            break
                        }
                    }
                }
            }
            UserPrefs.getInstance().putString(cityPoiDataKey, data.toJson())
            return hasShop
        }
        return false
    }
}
