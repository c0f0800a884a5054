/*
 * Keeps debug settings (environment flag, mock URL and free string entries) in one private
 * SharedPreferences file, reached through the lazily created shared instance. Every write goes
 * through apply(), which commits to memory at once and writes to disk in the background.
 */
package com.meituan.overseamerchant.debug

import android.content.Context
import android.content.SharedPreferences
import com.meituan.overseamerchant.base.OssMerchantApplication

class DebugConfigRepository {
    var sp: SharedPreferences = OssMerchantApplication.getInstance().getSharedPreferences("OSSMER_SP_DEBUG_CONFIG", Context.MODE_PRIVATE)

    /**
     * Stored under the key "isOnlineEvn"; reads default to true when nothing is saved or after
     * clear().
     */
    var isOnlineEvn: Boolean
        get() = sp.getBoolean("isOnlineEvn", true)
        set(isOnlineEnv) {
            sp.edit().putBoolean("isOnlineEvn", isOnlineEnv).apply()
        }

    var mockUrl: String
        get() = sp.getString("mockUrl", "") ?: ""
        set(url) {
            sp.edit().putString("mockUrl", url).apply()
        }

    /**
     * True for any non-empty mockUrl, so writing an empty string turns mocking off.
     */
    val isMocking: Boolean
        get() = mockUrl.isNotEmpty()

    private object Holder {
        val INSTANCE = DebugConfigRepository()
    }
    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun putString(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    fun removeString(key: String) {
        sp.edit().remove(key).apply()
    }

    /**
     * Wipes every key in the file, including the environment flag and mock URL.
     */
    fun clear() {
        sp.edit().clear().apply()
    }

    companion object {
        val instance: DebugConfigRepository by lazy { Holder.INSTANCE }
    }
}
