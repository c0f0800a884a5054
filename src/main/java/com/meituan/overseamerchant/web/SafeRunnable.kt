/*
 * Wraps a Runnable so an Exception from it is logged rather than thrown to the thread running it.
 */
package com.meituan.overseamerchant.web

import com.logging.core.Logger

internal class SafeRunnable(private val runnable: Runnable) : Runnable {
    override fun run() {
        try {
            runnable.run()
        } catch (e: Exception) {
            Logger.error("[DefaultTitleContent.run]", e)
        }

    }
}
