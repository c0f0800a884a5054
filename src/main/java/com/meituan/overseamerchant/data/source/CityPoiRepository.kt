/*
 * Contract for reading the city list, each city's POI names and the current POI selection,
 * changing that selection, storing a new city list, and registering listeners for list loads.
 */
package com.meituan.overseamerchant.data.source

import com.meituan.overseamerchant.data.PoiSelection
import com.meituan.overseamerchant.data.model.entity.MerchantCityPoiListDo

interface CityPoiRepository {

    fun addCallback(callback: Callback2)

    fun getCityNames(): List<String>

    fun getCityPoiList(): MerchantCityPoiListDo

    fun getCityPoiMap(): Map<String, List<String>>

    fun getPoiSelection(cityIndex: Int, poiIndex: Int): PoiSelection

    fun getSelection(): PoiSelection

    fun selectCityPoi(cityIndex: Int, poiIndex: Int)

    fun setSelection(selection: PoiSelection)

    fun updateCityPoiList(data: MerchantCityPoiListDo): Boolean

    /**
     * Listener for a city list load: error or success, plus completion.
     */
    interface Callback2 {
        fun onComplete()
        fun onError(msg: String)
        fun onSuccess(data: MerchantCityPoiListDo)
    }
}
