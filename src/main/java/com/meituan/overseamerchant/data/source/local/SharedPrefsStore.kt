/*
 * Wraps one private SharedPreferences file, opened by name through the application, with typed
 * getters and setters. Every write uses apply, which updates the in-memory values at once and
 * saves them to disk in the background.
 */
package com.meituan.overseamerchant.data.source.local

import android.content.Context
import android.content.SharedPreferences
import com.meituan.overseamerchant.base.OsmMerchantApplication

abstract class SharedPrefsStore(name: String) {

    private val prefs: SharedPreferences = OsmMerchantApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun clear() {
        prefs.edit().clear().apply()
    }

    fun getString(key: String): String {
        // Missing keys read as the empty string.
        return getString(key, "")
    }

    fun getString(key: String, defaultValue: String): String {
        return prefs.getString(key, defaultValue)!!
    }

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /**
     * Missing keys read as -1.
     */
    fun getLong(key: String): Long {
        return prefs.getLong(key, -1L)
    }

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

}
