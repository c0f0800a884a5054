/*
 * Supplies home-screen icon data from memory, from a JSON copy in user preferences, or after a
 * network refresh. loadCache tries the in-memory data first and then parses the stored JSON.
 * refresh fetches the index for the current business account and moves two specific icons to the
 * end. It then saves the result, keeps it in memory and shows it through loadCache. The
 * constructor registers this presenter with the view before anything else.
 */
package com.meituan.overseamerchant.home

import com.dianping.dataservice.mapi.MApiModelCallback
import com.dianping.dataservice.mapi.MApiRequest
import com.dianping.model.SimpleMsg
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.data.model.apimodel.MerchantIndexRequest
import com.meituan.overseamerchant.data.model.entity.MerchantIndexDo
import com.meituan.overseamerchant.data.model.entity.MerchantIndexIconDo
import com.meituan.overseamerchant.data.source.UserPrefs
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService
import com.meituan.overseamerchant.utils.AccountUtils

class HomePresenterImpl constructor(private val view: HomeView) : HomePresenter {

    private var remoteClient: MerchantMApiService
    private var cachedData: MerchantIndexDo
    private val gson: Gson = Gson()

    init {
        view.onResult(this)
        remoteClient = MerchantMApiService(OsmMerchantApplication.instance.applicationContext)
        // A placeholder replaced once stored JSON is parsed or a refresh succeeds.
        cachedData = MerchantIndexDo(false)
    }

    override fun invoke() {
    }

    /**
     * Pushes both icon arrays to the view and returns true only for present data with code 200;
     * otherwise the view is untouched.
     */
    private fun applyCachedData(): Boolean {
        if (!cachedData.present) {
            return false
        }
        if (cachedData.code == 200) {
            kotlin.run {
                val icons = cachedData.highFrequencyIcons
                view.showHighFrequencyIcons(icons)
            }
            kotlin.run {
                val icons = cachedData.icons
                view.showIcons(icons)
            }
            return true
        }
        return false
    }

    override fun loadCache() {
        // Data already in memory wins; preferences are read only when it cannot be shown.
        if (applyCachedData()) {
            return
        }
        val json = UserPrefs.getInstance().getString("SP_KEY_HOME_PAGE_ICONS")
        json.let {
            // An empty string means nothing has been saved, so nothing is shown.
            if (it.isNotEmpty()) {
                try {
                    cachedData = gson.fromJson(it, MerchantIndexDo::class.java)
                    // The parsed object replaces cachedData even when its code is not 200, in
                    // which case nothing is shown.
                    applyCachedData()
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON is only logged, leaving cachedData as it was.
                    e.printStackTrace()
                }
            }
        }
    }

    override fun refresh() {
        val request = MerchantIndexRequest().apply {
            bizAcctId = AccountUtils.bizAcctId.toString()
        }
        remoteClient.exec(request.fetch(),
                object : MApiModelCallback<MerchantIndexDo>() {
                    // A failure is ignored, so whatever icons are already shown stay.
                    override fun onRequestFailed(request: MApiRequest<MerchantIndexDo>?, msg: SimpleMsg?) {

                    }

                    override fun onRequestFinish(request: MApiRequest<MerchantIndexDo>?, result: MerchantIndexDo?) {
                        // Only a present result with code 200 is reordered, saved and shown.
                        if (result != null && result.present && result.code == 200) {

                            val piorityIcons = mutableListOf<MerchantIndexIconDo>()
                            val endIcons = mutableListOf<MerchantIndexIconDo>()
                            // A null icon list becomes an empty array after reordering.
                            result.icons?.let { icons ->
                                icons.forEach {
                                    // Example: [valuation, A, ManagementStaff, B] becomes [A, B,
                                    // valuation, ManagementStaff]; each group keeps its relative
                                    // order.
                                    if (it.key == "appIcon-valuation" || it.key == "appIcon-ManagementStaff") {
                                        endIcons.add(it)
                                    } else {
                                        piorityIcons.add(it)
                                    }
                                }
                            }
                            piorityIcons.addAll(endIcons)
                            result.icons = piorityIcons.toTypedArray()
                            // The JSON is saved after reordering, so icons restored from
                            // preferences keep the same order.
                            val json = gson.toJson(result)
                            UserPrefs.getInstance().putString("SP_KEY_HOME_PAGE_ICONS", json)
                            cachedData = result
                            // cachedData is now present with code 200, so loadCache shows it
                            // directly without reading preferences.
                            loadCache()
                        }
                    }
                })
    }
}
