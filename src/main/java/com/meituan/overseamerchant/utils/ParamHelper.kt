package com.meituan.overseamerchant.utils

import com.facebook.react.bridge.ReadableMap

/**
 * Reads an optional RN parameter: an absent or null key gives the default.
 */
object ParamHelper {
    private fun has(map: ReadableMap, key: String) = map.hasKey(key) && !map.isNull(key)

    fun getString(map: ReadableMap, key: String, default: String): String =
            if (has(map, key)) map.getString(key) else default

    fun getInt(map: ReadableMap, key: String, default: Int): Int = if (has(map, key)) map.getInt(key) else default

    fun getDouble(map: ReadableMap, key: String, default: Double): Double = if (has(map, key)) map.getDouble(key) else default

    fun getBoolean(map: ReadableMap, key: String, default: Boolean): Boolean =
            if (has(map, key)) map.getBoolean(key) else default
}
