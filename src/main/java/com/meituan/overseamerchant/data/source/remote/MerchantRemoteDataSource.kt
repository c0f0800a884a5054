/*
 * Implements the city and POI repository over the network, yet nearly every query returns an empty
 * default and the setters do nothing. Only addCallback does work: it reports completion at once,
 * then runs a CityPoiModel request through MerchantMApiService. It keeps pendingRequest set until
 * the request fails or finishes. The companion keeps one shared instance.
 */
package com.meituan.overseamerchant.data.source.remote

import com.dianping.dataservice.mapi.CacheType
import com.dianping.dataservice.mapi.MApiModelCallback
import com.dianping.dataservice.mapi.MApiRequest
import com.dianping.model.SimpleMsg
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.data.PoiSelection
import com.meituan.overseamerchant.data.PoiSelectionHelper
import com.meituan.overseamerchant.data.model.apimodel.CityPoiModel
import com.meituan.overseamerchant.data.model.entity.MerchantCityPoiListDo
import com.meituan.overseamerchant.data.source.CityPoiRepository
import com.meituan.overseamerchant.utils.AccountUtils

class MerchantRemoteDataSource : CityPoiRepository {

    /**
     * The service gets the application context, so its unauthorized handler starts login but never
     * finishes an activity.
     */
    private val apiService = MerchantMApiService(OsmMerchantApplication.instance.applicationContext)
    /**
     * Holds only the most recent request; each addCallback overwrites it, and either callback
     * clears it.
     */
    var pendingRequest: MApiRequest<MerchantCityPoiListDo>? = null

    override fun getCityNames(): MutableList<String> = mutableListOf()

    override fun getPoiSelection(cityId: Int, poiId: Int): PoiSelection =
        PoiSelectionHelper.getEmptySelection()

    override fun getCityPoiList(): MerchantCityPoiListDo = MerchantCityPoiListDo(false)

    override fun getCityPoiMap(): MutableMap<String, List<String>> = mutableMapOf()

    /**
     * onComplete fires before the request is even sent, so callers get onSuccess or onError
     * afterwards. With caching disabled, each call goes to the network.
     */
    override fun addCallback(callback: CityPoiRepository.Callback2) {
        callback.onComplete()

        val model = CityPoiModel().apply {
            bizAccountId = AccountUtils.bizAcctId
            cacheType = CacheType.DISABLED
        }

        val request = model.createRequest()
        pendingRequest = request
        apiService.exec(request, object : MApiModelCallback<MerchantCityPoiListDo>() {
            override fun onRequestFailed(req: MApiRequest<MerchantCityPoiListDo>?, error: SimpleMsg?) {
                pendingRequest = null
                // A failure without a message still reaches onError, with an empty string.
                callback.onError(error?.content() ?: "")
            }

            override fun onRequestFinish(req: MApiRequest<MerchantCityPoiListDo>?, result: MerchantCityPoiListDo) {
                pendingRequest = null
                // A finished response still goes to onError, with result.message, unless present is
                // set and code is 200.
                if (result.present && result.code == 200) {
                    // For example, present true with code 404 takes the other branch and passes
                    // result.message to onError.
                    callback.onSuccess(result)
                } else {
                    callback.onError(result.message)
                }
            }
        })
    }

    override fun selectCityPoi(cityId: Int, poiId: Int) = Unit

    override fun getSelection(): PoiSelection = PoiSelectionHelper.getEmptySelection()

    override fun setSelection(selection: PoiSelection) = Unit

    override fun updateCityPoiList(data: MerchantCityPoiListDo): Boolean = false

    companion object {
        private var instance: MerchantRemoteDataSource? = null

        /**
         * The first call creates the source and stores it; later calls return that same object.
         */
        fun getInstance(): MerchantRemoteDataSource = instance ?: MerchantRemoteDataSource().also {
            instance = it
        }
    }
}
