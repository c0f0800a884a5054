/*
 * Fronts a local and a remote repository. Reads come from the local one, with city names, the
 * city-to-POI map and the selection kept in memory, and writes drop those cached values before
 * reaching the local store. Listeners are wrapped and registered with the remote repository; on a
 * new list the wrapper clears the caches, saves the list locally, resets the stored selection if
 * the save returns false, and then notifies the listener.
 */
package com.meituan.overseamerchant.data.source

import com.meituan.overseamerchant.data.PoiSelection
import com.meituan.overseamerchant.data.source.CityPoiRepository.Callback2
import com.meituan.overseamerchant.data.PoiSelectionHelper
import com.meituan.overseamerchant.data.model.entity.MerchantCityPoiListDo

class CityPoiRepositoryImpl private constructor(
    private val localRepository: CityPoiRepository,
    private val remoteRepository: CityPoiRepository
) : CityPoiRepository {

    private var cityNames: List<String> = ArrayList()
    private var cityPoiMap: Map<String, List<String>> = LinkedHashMap()
    private var selection: PoiSelection = PoiSelectionHelper.getEmptySelection()
    /**
     * Listeners pending on the remote side; the wrapper removes one on success or error, so it can
     * be added again later.
     */
    private val callbacks: MutableList<Callback2> = ArrayList()

    override fun addCallback(callback: Callback2) {
        // A listener that is already waiting is not registered twice with the remote repository.
        if (callbacks.contains(callback)) {
            return
        }
        callbacks.add(callback)
        remoteRepository.addCallback(CallbackWrapper(callback, this))
    }

    override fun getCityNames(): List<String> {
        // An empty list counts as not loaded, so an empty local result is fetched again on every
        // call.
        if (cityNames.isNotEmpty()) {
            return cityNames
        }
        cityNames = localRepository.getCityNames()
        return cityNames
    }

    override fun getCityPoiList(): MerchantCityPoiListDo {
        return localRepository.getCityPoiList()
    }

    override fun getCityPoiMap(): Map<String, List<String>> {
        if (cityPoiMap.isNotEmpty()) {
            return cityPoiMap
        }
        cityPoiMap = localRepository.getCityPoiMap()
        return cityPoiMap
    }

    override fun getPoiSelection(cityIndex: Int, poiIndex: Int): PoiSelection {
        return localRepository.getPoiSelection(cityIndex, poiIndex)
    }

    override fun getSelection(): PoiSelection {
        // The placeholder has cityId -1 and fails this check, so after any reset the next call
        // reloads from the local store.
        if (PoiSelectionHelper.isValid(selection)) {
            return selection
        }
        selection = localRepository.getSelection()
        return selection
    }

    override fun selectCityPoi(cityIndex: Int, poiIndex: Int) {
        // Dropping the cached selection makes the next getSelection read the choice just stored
        // locally.
        selection = PoiSelectionHelper.getEmptySelection()
        localRepository.selectCityPoi(cityIndex, poiIndex)
    }

    override fun setSelection(poiSelection: PoiSelection) {
        selection = PoiSelectionHelper.getEmptySelection()
        localRepository.setSelection(poiSelection)
    }

    override fun updateCityPoiList(data: MerchantCityPoiListDo): Boolean {
        cityNames = ArrayList()
        cityPoiMap = LinkedHashMap()
        return localRepository.updateCityPoiList(data)
    }

    fun getCityPois(cityName: String): List<String> {
        return getCityPoiMap()[cityName] ?: ArrayList()
    }

    companion object {
        private var sInstance: CityPoiRepositoryImpl? = null

        fun obtain(localRepository: CityPoiRepository, remoteRepository: CityPoiRepository): CityPoiRepositoryImpl {
            return sInstance ?: CityPoiRepositoryImpl(localRepository, remoteRepository).also {
                sInstance = it
            }
        }
    }

    private class CallbackWrapper(
        private val callback: Callback2,
        private val repository: CityPoiRepositoryImpl
    ) : Callback2 {

        override fun onComplete() {
            callback.onComplete()
        }

        override fun onError(msg: String) {
            repository.callbacks.remove(callback)
            callback.onError(msg)
        }

        /**
         * Caches are cleared before the save so later reads reload from the local store, and the
         * listener is told last, when the new data can already be read.
         */
        override fun onSuccess(data: MerchantCityPoiListDo) {
            repository.callbacks.remove(callback)
            repository.selection = PoiSelectionHelper.getEmptySelection()
            repository.cityNames = ArrayList()
            repository.cityPoiMap = LinkedHashMap()
            val update = repository.updateCityPoiList(data)
            if (!update) {
                repository.setSelection(PoiSelectionHelper.getEmptySelection())
            }
            callback.onSuccess(data)
        }
    }
}
