/*
 * An IntentService that fetches the merchant app configuration with caching disabled. On a
 * non-null response it saves the URLs and flags to SettingsStore and scans configJson for the
 * EnableOffline flag. It then hands the config to the application on the main thread and sends a
 * local "appconfigupdated" broadcast. onCreate must set localBroadcastManager before the callback
 * uses it. A failed request leaves the stored settings unchanged and sends no broadcast.
 */
package com.meituan.overseamerchant.service

import android.app.IntentService
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import com.dianping.dataservice.mapi.CacheType
import com.dianping.dataservice.mapi.MApiModelCallback
import com.dianping.dataservice.mapi.MApiRequest
import com.dianping.model.SimpleMsg
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.data.model.apimodel.MerchantAppConfigModel
import com.meituan.overseamerchant.data.model.entity.MerchantAppConigDo
import com.meituan.overseamerchant.data.source.SettingsStore
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService
import kotlin.jvm.JvmField
import org.json.JSONArray

class GetAppConfigService : IntentService("GetAppConfig") {

    @JvmField
    val actionName = "get_app_config_action"

    @JvmField
    val resultAction = "get_app_config_result"

    private lateinit var localBroadcastManager: LocalBroadcastManager

    private fun requestAppConfig() {
        MerchantAppConfigModel().apply {
            // Inside apply, "this" is the model, so the service context is passed through the
            // labelled this.
            val merchantMApiService = MerchantMApiService(this@GetAppConfigService)
            // With caching disabled, the result is not served from a cached response.
            cacheType = CacheType.DISABLED

            merchantMApiService.exec(this.createRequest(),
                    object : MApiModelCallback<MerchantAppConigDo>() {
                        // On failure the settings keep their previous values, setAppConfig is not
                        // called and no broadcast is sent.
                        override fun onRequestFailed(
                                request: MApiRequest<MerchantAppConigDo>?,
                                msg: SimpleMsg?
                        ) {
                        }

                        override fun onRequestFinish(
                                request: MApiRequest<MerchantAppConigDo>?,
                                response: MerchantAppConigDo?
                        ) {
                            // A null response ends the callback in the same way as a failure, with
                            // nothing saved and no broadcast.
                            if (response == null) {
                                return
                            }
                            SettingsStore.setAboutUsUrl(response.aboutUsUrl)
                            SettingsStore.setAdviceUrl(response.adviceUrl)
                            SettingsStore.setCanQrcodeConsume(response.canQrcodeConsume)
                            SettingsStore.setUseReact(response.useReact)
                            val configJson = response.configJson
                            if (!configJson.isNullOrEmpty()) {
                                try {
                                    // configJson is read as an array of objects:
                                    // [{"key":"EnableOffline","value":true}] turns offline mode
                                    // on. Entries that are not objects give null from
                                    // optJSONObject and are skipped, and a missing value reads as
                                    // false.
                                    val ja = JSONArray(configJson)
                                    val n = ja.length()
                                    for (i in 0 until n) {
                                        val jo = ja.optJSONObject(i)
                                        if (jo != null && jo.optString("key") == "EnableOffline") {
                                            SettingsStore.setOfflineOn(jo.optBoolean("value"))
                                        }
                                    }
                                } catch (e: Exception) {
                                    // Malformed JSON only skips the offline flag; the settings
                                    // saved above stay saved, and the code below still runs.
                                    e.printStackTrace()
                                }
                            }
                            // Posting before the broadcast queues setAppConfig on the main thread
                            // ahead of local receivers, which LocalBroadcastManager also runs on
                            // the main thread.
                            Handler(Looper.getMainLooper()).post {
                                OsmMerchantApplication.instance.setAppConfig(response)
                            }
                            // Receivers must register for this exact action string to learn that
                            // the config changed.
                            localBroadcastManager.sendBroadcast(Intent("com.meituan.overseamerchant.appconfigupdated"))
                        }
                    })
        }
    }

    override fun onCreate() {
        super.onCreate()
        // IntentService calls onCreate before onHandleIntent, so the manager is ready before any
        // request callback runs.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        // This runs on the IntentService worker thread once for each start intent, and the intent
        // content is not used.
        requestAppConfig()
    }

}
