package com.meituan.overseamerchant.base

/**
 * Generic callback delivering a result
 */

interface ResultCallback<T> {

    /**
     * Delivers one result of type T.
     */
    fun onResult(result: T)
}
