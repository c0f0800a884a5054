/*
 * The activity hosts React Native pages on top of RnMainActivity and supplies the app's
 * configuration for them: native modules, environment name, navigation bar layout and title
 * handling. Monitor reports go only to the log. Activity results are stored in the application's
 * shared state under the request code before the base class handles them, so the native modules
 * that started those pages can read them back.
 */
package com.meituan.overseamerchant.rn

import android.content.Intent
import android.util.Log
import android.widget.TextView
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.debug.DebugConfig
import com.meituan.overseamerchant.rn.modules.AccountModule
import com.meituan.overseamerchant.rn.modules.BasicInfoModule
import com.meituan.overseamerchant.rn.modules.LocationModule
import com.meituan.overseamerchant.rn.modules.MediaModule
import com.meituan.overseamerchant.rn.modules.OsmBroadcastModule
import com.meituan.overseamerchant.rn.modules.OsmSourceCodeModule
import com.meituan.overseamerchant.rn.modules.ReactPushManager
import com.meituan.overseamerchant.rn.modules.ReactShopManager
import com.meituan.rn.common.module.BasicModule
import com.meituan.rn.common.module.ContactModule
import com.meituan.rn.common.module.ShareModule
import com.meituan.rn.common.module.StatisticsModule
import com.meituan.rn.common.module.ToastModule
import com.meituan.rn.navigation.RnMainActivity
import com.meituan.rn.navigation.monitor.MonitorService

/**
 * Opens ossmer://rn?bundlename=... pages; osm_rn_default is its navigation bar.
 */
class OsmRnMainActivity : RnMainActivity() {

    /**
     * Debug mode is off whatever the build type.
     */
    override fun isDebug(): Boolean = false

    override fun getMonitorService(): MonitorService = object : MonitorService {
        // Only the command, the result code and the duration are logged; the timestamp and the
        // request size are dropped.
        override fun report(timestamp: Long, command: String, duration: Int, requestBytes: Int, code: Int) {
            Log.i("OsmRnMainActivity", "$command $code ${duration}ms")
        }
    }

    /**
     * A single package registers both the app-specific modules and the common modules; it adds no
     * custom view managers.
     */
    override fun extraPackages(): List<ReactPackage> = listOf(object : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
                AccountModule(reactContext), BasicInfoModule(reactContext), LocationModule(reactContext),
                OsmBroadcastModule(reactContext), ReactPushManager(reactContext),
                ReactShopManager(reactContext), OsmSourceCodeModule(reactContext), BasicModule(reactContext),
                ContactModule(reactContext), ShareModule(reactContext), ToastModule(reactContext),
                StatisticsModule(reactContext), MediaModule(reactContext))

        override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
    })

    /**
     * DebugConfig chooses the name: "product" for the online environment, "beta" otherwise.
     */
    override fun getEnvParameter(): String = if (DebugConfig.instance.isOnlineEnv) "product" else "beta"

    override fun getNavigationBarRes(): Int = R.layout.osm_rn_default

    override fun setRnNavigatorTitle(title: String?) {
        // If the navigation bar layout has no view with this id, the lookup yields null and the
        // title is dropped.
        findViewById<TextView>(R.id.rn_navigator_title)?.text = title
    }

    /**
     * Results of pages started by the modules (the image picker, the camera) reach them through
     * the shared store, under the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The key is the decimal string of the request code, so request code 1001 is stored under
        // "1001" and must be read back with that same string.
        OsmMerchantApplication.instance.sharedState.put(requestCode.toString(), ActivityResultData(resultCode, requestCode, intent))
        super.onActivityResult(requestCode, resultCode, intent)
    }
}
