/*
 * Wraps three location loaders from the application's loader factory, each using a different load
 * strategy, and passes their results to callers. The normal loader feeds registered
 * LocationCallback objects. It also caches the GPS longitude and latitude from each result's
 * extras, then stops itself. The newest loader serves one pending single-shot request at a time,
 * and a new request replaces any earlier one. The instant loader keeps one shared dispatcher
 * registered while at least one subscriber exists, and forwards each result to every subscriber.
 * All state lives in this object, whose init blocks read OsmMerchantApplication.instance on first
 * access.
 */
package com.meituan.overseamerchant.service

import android.location.Location
import android.support.v4.content.Loader
import com.meituan.android.common.locate.LocationLoaderFactory
import com.meituan.overseamerchant.base.OsmMerchantApplication

object OsmLocationService : Loader.OnLoadCompleteListener<Location> {
    /**
     * Stays 0.0 until a normal-loader result with extras arrives; a missing key also reads as 0.0,
     * the Bundle.getDouble default.
     */
    var lastLongitude = 0.0
        private set
    var lastLatitude = 0.0
        private set
    private val normalLoader: Loader<Location> 
    private val listeners = ArrayList<LocationCallback>()
    /**
     * True while activeListener is registered on newestLoader, so requestSingleUpdate knows to
     * unregister it before replacing it.
     */
    private var hasActiveListener = false
    private var activeListener: Loader.OnLoadCompleteListener<Location>? = null
    init {
        normalLoader = OsmMerchantApplication.instance.locationLoaderFactory.a(OsmMerchantApplication.instance.applicationContext, LocationLoaderFactory.LoadStrategy.normal)
        // Registered once with id 0, so results keep reaching onLocationLoaded after every
        // reloadLocation.
        normalLoader.registerListener(0, this)
    }

    interface LocationCallback {
        fun onLocationChanged(location: Location?)
    }

    override fun onLoadComplete(loader: Loader<Location>, data: Location?) {
        onLocationLoaded(loader, data)
    }

    fun addLocationListener(listener: LocationCallback) {
        listeners.add(listener)
    }

    private fun notifyListeners(location: Location?) {
        for (callback in listeners) callback.onLocationChanged(location)
    }

    /**
     * Stopping first restarts the load even if one is already in progress.
     */
    fun reloadLocation() {
        normalLoader.stopLoading()
        normalLoader.startLoading()
    }

    fun stopLoading() {
        normalLoader.stopLoading()
    }

    /**
     * Listeners are notified even when location is null, and the loader stops after every result,
     * so each reloadLocation yields one delivery.
     */
    fun onLocationLoaded(loader: Loader<Location>?, location: Location?) {
        val extras = location?.extras
        if (extras != null) {
            lastLongitude = extras.getDouble("gpslng")
            lastLatitude = extras.getDouble("gpslat")
        }
        notifyListeners(location)
        stopLoading()
    }

    private val instantLoader: Loader<Location> 
    init {
        instantLoader = OsmMerchantApplication.instance.locationLoaderFactory.a(OsmMerchantApplication.instance.applicationContext, LocationLoaderFactory.LoadStrategy.instant)
    }

    private val newestLoader: Loader<Location> 
    init {
        newestLoader = OsmMerchantApplication.instance.locationLoaderFactory.a(OsmMerchantApplication.instance.applicationContext, LocationLoaderFactory.LoadStrategy.newest)
    }

    private class OneShotLocationListener internal constructor(private val mAction: (Location?) -> Unit) : Loader.OnLoadCompleteListener<Location> {
        override fun onLoadComplete(loader: Loader<Location>, location: Location?) {
            handleLocation(loader, location)
        }

        /**
         * Runs the caller's action, then stops the loader and detaches the current listener, so
         * the request fires once.
         */
        private fun handleLocation(loader: Loader<Location>, location: Location?) {
            mAction(location)
            newestLoader.stopLoading()
            activeListener?.let {
                newestLoader.unregisterListener(it)
                hasActiveListener = false
            }
        }
    }

    /**
     * Only one single-shot request can be pending: a second call before the first result
     * unregisters the first, whose action then never runs.
     */
    fun requestSingleUpdate(action: (Location?) -> Unit) {
        activeListener?.let {
            if (hasActiveListener) {
                newestLoader.unregisterListener(it)
            }
        }
        activeListener = OneShotLocationListener(action)
        newestLoader.registerListener(555, activeListener!!)
        hasActiveListener = true
        newestLoader.startLoading()
    }

    private class ActionLocationListener internal constructor(private val mAction: (Location?) -> Unit) : Loader.OnLoadCompleteListener<Location> {
        override fun onLoadComplete(loader: Loader<Location>, location: Location?) {
            handleLocation(loader, location)
        }

        fun handleLocation(loader: Loader<Location>, location: Location?) {
            mAction(location)
        }
    }

    private val subscribers = ArrayList<Loader.OnLoadCompleteListener<Location>>()
    /**
     * Iterates over a copy so a subscriber can unsubscribe inside its callback without a
     * ConcurrentModificationException.
     */
    private val instantDispatcher = Loader.OnLoadCompleteListener<Location> { loader, data ->
        for (subscriber in ArrayList(subscribers)) subscriber.onLoadComplete(loader, data)
    }

    /**
     * The dispatcher is registered only when the first subscriber arrives, so three subscribers
     * share one registration; the returned listener is the handle for unsubscribeLocation.
     */
    fun subscribeLocation(action: (Location?) -> Unit): Loader.OnLoadCompleteListener<Location> {
        instantLoader.stopLoading()
        instantLoader.startLoading()
        val activeListener = ActionLocationListener(action)
        if (subscribers.isEmpty()) instantLoader.registerListener(666, instantDispatcher)
        subscribers.add(activeListener)
        return activeListener
    }

    fun unsubscribeLocation(activeListener: Loader.OnLoadCompleteListener<Location>?) {
        activeListener?.let {
            // The dispatcher is unregistered only when the last subscriber is removed, but any
            // non-null call stops the loader, even while other subscribers remain.
            if (subscribers.remove(activeListener) && subscribers.isEmpty()) instantLoader.unregisterListener(instantDispatcher)
            instantLoader.stopLoading()
        }
    }
}
