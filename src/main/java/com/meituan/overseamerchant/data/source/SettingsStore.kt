/*
 * Named getters and setters over the shared preference store, each bound to a fixed key, so
 * callers need not repeat key strings.
 */
package com.meituan.overseamerchant.data.source

object SettingsStore {

    fun getDownloadId(): Long {
        // Read without an explicit default, so an unset id falls back to whatever the store
        // returns.
        return PreferenceStore.getInstance().getLong("downloadId")
    }

    fun isOfflineOn(): Boolean {
        // Offline mode reads as on until something stores false.
        return PreferenceStore.getInstance().getBoolean("isOfflineOn", true)
    }

    fun setAboutUsUrl(value: String) {
        PreferenceStore.getInstance().putString("aboutUsUrl", value)
    }

    fun setAdviceUrl(value: String) {
        PreferenceStore.getInstance().putString("adviceUrl", value)
    }

    fun setCanQrcodeConsume(value: Boolean) {
        PreferenceStore.getInstance().putBoolean("canQrcodeConsume", value)
    }

    fun setDownloadId(value: Long) {
        PreferenceStore.getInstance().putLong("downloadId", value)
    }

    fun setOfflineOn(value: Boolean) {
        PreferenceStore.getInstance().putBoolean("isOfflineOn", value)
    }

    fun setUseReact(value: Boolean) {
        PreferenceStore.getInstance().putBoolean("useReact", value)
    }
}
