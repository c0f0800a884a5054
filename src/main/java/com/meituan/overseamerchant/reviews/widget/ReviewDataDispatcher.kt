/*
 * A singleton registry of listeners with no dispatch method; addListener removes before adding, so
 * each listener appears once, at the end.
 */
package com.meituan.overseamerchant.reviews.widget

object ReviewDataDispatcher {
    interface DataObtainedListener
    private val listeners = ArrayList<DataObtainedListener>()

    fun addListener(listener: DataObtainedListener) {
        listeners.remove(listener)
        listeners.add(listener)
    }

    fun removeListener(listener: DataObtainedListener) {
        listeners.remove(listener)
    }


}
