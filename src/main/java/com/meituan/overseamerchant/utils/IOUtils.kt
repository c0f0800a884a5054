/*
 * Wraps one private SharedPreferences file, named by the subclass constructor. Its typed getters
 * fall back to fixed defaults when a key is absent, and every write goes through apply.
 */
package com.meituan.overseamerchant.utils

import android.content.Context
import android.content.SharedPreferences

import com.meituan.overseamerchant.base.OssMerchantApplication

abstract class IOUtils protected constructor(name: String) {
    /**
     * Opened while the object is constructed, so the application instance must already exist when
     * any subclass is created.
     */
    private val sp: SharedPreferences =
        OssMerchantApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String): String {
        return getString(key, "")
    }

    fun getString(key: String, defaultValue: String): String = sp.getString(key, defaultValue)

    /**
     * apply changes the in-memory map at once and writes to disk in the background, so a read
     * right after a put sees the new value.
     */
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun getBoolean(key: String): Boolean {
        return sp.getBoolean(key, false)
    }

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    /**
     * Returns -1 when no value is stored for the key.
     */
    fun getLong(key: String): Long = sp.getLong(key, -1L)

    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun removeString(key: String) = sp.edit().remove(key).apply()

    fun clearAllData() = sp.edit().clear().apply()
}
