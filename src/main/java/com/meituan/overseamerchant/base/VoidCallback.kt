package com.meituan.overseamerchant.base

/**
 * Callback without arguments
 */

interface VoidCallback {

    /**
     * Called with no arguments and returns nothing.
     */
    fun invoke()
}
