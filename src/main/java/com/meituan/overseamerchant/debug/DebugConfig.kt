/*
 * Keeps debug settings in shared preferences behind one lazily created instance. The mock URL and
 * online flag live in the app's debug file. The platform-offline flag is a string in a separate
 * hotel debug file. MerchantMApiService and DebugActivity read and write these values.
 */
package com.meituan.overseamerchant.debug

import android.content.Context
import com.meituan.overseamerchant.base.OsmMerchantApplication

class DebugConfig {

    private val preferences = OsmMerchantApplication.instance
        .getSharedPreferences("OSSMER_SP_DEBUG_CONFIG", Context.MODE_PRIVATE)

    /**
     * The empty-string default means a missing key yields "", so the non-null assertion holds.
     */
    var mockUrl: String
        get() = preferences.getString(KEY_MOCK_URL, "")!!
        set(url) = preferences.edit().putString(KEY_MOCK_URL, url).apply()

    val hasMockUrl: Boolean
        get() = mockUrl.isNotEmpty()

    /**
     * The stored value is lowercased before comparing, so "TRUE" from setPlatformOffline reads as
     * true. A missing key falls back to "false".
     */
    val isPlatformOffline: Boolean
        get() {
            val hotelPreferences = OsmMerchantApplication.instance
                .getSharedPreferences("hotel_debug_setting", Context.MODE_PRIVATE)
            return if (hotelPreferences != null) {
                "true" == hotelPreferences.getString("hotel_debug_platform_offline", "false")?.lowercase()
            } else {
                false
            }
        }

    fun setPlatformOffline(offline: Boolean) {
        val hotelPreferences = OsmMerchantApplication.instance
            .getSharedPreferences("hotel_debug_setting", Context.MODE_PRIVATE)
        if (hotelPreferences != null) {
            val editor = hotelPreferences.edit()
            editor.putString("hotel_debug_platform_offline", if (offline) "TRUE" else "FALSE")
            editor.apply()
        }
    }

    /**
     * Defaults to true, so until a beta choice is saved, MerchantMApiService leaves URLs
     * unchanged.
     */
    val isOnlineEnv: Boolean
        get() = preferences.getBoolean(KEY_IS_ONLINE_EVN, true)

    fun setOnlineEnv(onlineEnv: Boolean) {
        preferences.edit().putBoolean(KEY_IS_ONLINE_EVN, onlineEnv).apply()
    }

    companion object {
        private const val KEY_IS_ONLINE_EVN = "isOnlineEvn"
        private const val KEY_MOCK_URL = "mockUrl"

        /**
         * The lazy delegate defers to the holder object, and each builds the configuration only
         * once.
         */
        val instance: DebugConfig by lazy { InstanceHolder.instance }
    }

    private object InstanceHolder {
        val instance = DebugConfig()
    }
}
