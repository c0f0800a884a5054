/*
 * A singleton that starts a location loader and, on each load result, stores the GPS longitude and
 * latitude from the location extras and notifies the registered listeners. Tracking begins only
 * when onLocationReset is called. Until a result with extras arrives, the getters return -0.0.
 */
package com.meituan.overseamerchant.service

import android.location.Location
import android.support.v4.content.Loader
import com.meituan.android.common.locate.LocationLoaderFactory
import com.meituan.overseamerchant.base.OsmMerchantApplication

object GpsLocationTracker : Loader.OnLoadCompleteListener<Location> {

    private var gpsLng = -0.0
    private var gpsLat = -0.0

    private val listeners = ArrayList<LocationListener>()

    private fun notifyListeners(location: Location?) {
        listeners.forEach { it.onLocationChanged(location) }
    }

    fun onLocationUpdated() {

    }

    private var loader: Loader<Location>? = null

    /**
     * Starts tracking with a normal-strategy loader of the app, made and registered once.
     */
    fun onLocationReset() {
        if (loader == null) {
            loader = OsmMerchantApplication.instance.locationLoaderFactory.a(OsmMerchantApplication.instance, LocationLoaderFactory.LoadStrategy.normal)
            loader?.registerListener(0, this)
        }
        loader?.startLoading()
    }

    fun getLatitude(): Double {
        return gpsLat
    }

    fun getLongitude(): Double {
        return gpsLng
    }

    override fun onLoadComplete(loader: Loader<Location>, data: Location?) {
        val bundle = data?.extras
        // The coordinates are updated only when extras exist; otherwise the old values stay, but
        // listeners are still notified with the raw location, which can be null.
        if (data != null && bundle != null) {
            // Bundle.getDouble returns 0.0 for a missing key, so extras without these keys reset
            // the coordinates to zero.
            gpsLng = bundle.getDouble("gpslng")
            gpsLat = bundle.getDouble("gpslat")
        }
        notifyListeners(data)
        onLocationUpdated()
    }

    fun addListener(listener: LocationListener) {
        listeners.add(listener)
    }

    interface LocationListener {
        fun onLocationChanged(location: Location?)
    }

}
