/*
 * Supplies the account page's role name and option groups from three sources: an in-memory copy, a
 * JSON copy in UserPrefs and a bundled default JSON. loadCachedData reads prefs or the default
 * only while the in-memory copy is missing or invalid, then renders. loadRemoteData replaces the
 * in-memory and saved copies only when a reply is valid, then renders again. A failed or invalid
 * reply changes nothing, so the last shown data stays.
 */
package com.meituan.overseamerchant.mine

import android.text.TextUtils

import com.dianping.dataservice.mapi.MApiModelCallback
import com.dianping.dataservice.mapi.MApiRequest
import com.dianping.model.SimpleMsg
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.data.model.apimodel.MerchantMineRequest
import com.meituan.overseamerchant.data.model.entity.MerchantMineDo
import com.meituan.overseamerchant.data.source.UserPrefs
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService
import com.meituan.overseamerchant.utils.AccountUtils

class MinePresenterImpl(private val view: MineView) : MinePresenter {

    private val gson: Gson = Gson()
    /**
     * Starts as a placeholder. It is replaced by a valid remote result or by whatever prefs or the
     * default parse to.
     */
    private var cachedData: MerchantMineDo
    private val repository: MerchantMApiService

    /**
     * Two icon groups with code 200. It is used only when no saved copy exists.
     */
    private val defaultJson: String = """
        {
            "merchanticongroups": [
                {
                    "merchanticons": [
                        {
                            "hasAuth": true,
                            "imgUrl": "http://p0.images.example/overseas/567eeb25b4996ecf937c067450dfb56c.png",
                            "linkUrl": "ossmer://aboutus",
                            "title": "关于我们",
                            "key": "appMineAbout-AboutUs"
                        }
                    ]
                },
                {
                    "merchanticons": [
                        {
                            "hasAuth": true,
                            "imgUrl": "http://p1.images.example/overseas/81144f89c19f4f4e4935ea1c939fa5e4.png",
                            "linkUrl": "ossmer://language",
                            "title": "多语言",
                            "key": "appMineLanguage-MultiLanguage"
                        }
                    ]
                }
            ],
            "rolename": "用户",
            "code": 200,
            "msg": "success"
        }
    """

    init {
        // Runs first, so the view's presenter is set before this constructor finishes.
        view.onResult(this)
        var context = OsmMerchantApplication.instance.applicationContext
        repository = MerchantMApiService(context)
        // Placeholder with present false, so the first loadCachedData reads prefs or the default
        // JSON.
        cachedData = MerchantMineDo(false)
    }

    override fun invoke() {
    }

    override fun loadRemoteData() {
        val request = MerchantMineRequest()
        // The request is scoped to the current account's business id.
        request.bizAcctId = AccountUtils.bizAcctId

        repository.exec(request.fetch(), object : MApiModelCallback<MerchantMineDo>() {
            override fun onRequestFinish(request: MApiRequest<MerchantMineDo>?, result: MerchantMineDo?) {
                // All three checks must pass. For example, a reply with code 500 is neither saved
                // nor shown.
                if (result != null && result.present && result.code == 200) {
                    // cache and reload data
                    UserPrefs.getInstance().putString("SP_KEY_MINE_PAGE_DATA", gson.toJson(result))
                    cachedData = result
                    // cachedData now has present true and code 200, so this call skips prefs and
                    // renders it directly.
                    loadCachedData()
                }
            }

            override fun onRequestFailed(request: MApiRequest<MerchantMineDo>?, msg: SimpleMsg?) {}
        })
    }

    override fun loadCachedData() {
        // For example, on the first call after init, present is false, so the saved copy is read;
        // if it is empty, the default is read.
        if (!cachedData.present || cachedData.code != 200) {
            var content = UserPrefs.getInstance().getString("SP_KEY_MINE_PAGE_DATA")
            if (TextUtils.isEmpty(content)) {
                content = defaultJson
            }
            try {
                // If the JSON is malformed, cachedData keeps its previous value, and that value is
                // still rendered below.
                cachedData = gson.fromJson(content, MerchantMineDo::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }
        view.showRoleName(cachedData.roleName)
        view.showOptions(cachedData.merchantIconGroups)
    }
}
