/*
 * A React Native module, registered with JS as RSMLocation, that supplies device location.
 * getCurrentPosition returns a cached fix if it is recent enough and otherwise asks
 * OsmLocationService for one update; startObserving subscribes to ongoing updates and emits each
 * one to JS as a geolocationDidChange event. Both paths store the newest non-null fix in
 * lastLocation, which lastPosition and lastLocatedCity then read. Positions are usually sent as a
 * pair of maps: one whose coordinates are replaced by the gpslat/gpslng extras, followed by the
 * unchanged one. reverseGeoLocation turns JS coordinates into an address on a background thread.
 */
package com.meituan.overseamerchant.rn.modules

import android.location.Location
import android.support.v4.content.Loader
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.meituan.android.common.locate.Address
import com.meituan.android.common.locate.DefaultGeoCoder
import com.meituan.android.common.locate.GeoCoder
import com.meituan.overseamerchant.service.OsmLocationService
import org.jetbrains.anko.doAsync

class LocationModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "RSMLocation"
    }

    /**
     * Used only by reverseGeoLocation.
     */
    private val geoCoder: GeoCoder = DefaultGeoCoder()
    /**
     * Keeps the active subscription so that a second startObserving call removes the earlier
     * listener instead of adding another one.
     */
    private var instantListener: Loader.OnLoadCompleteListener<Location>? = null
    /**
     * The newest non-null fix from either a single update or the subscription; it is the cache for
     * getCurrentPosition and the only source for lastPosition and lastLocatedCity.
     */
    private var lastLocation: Location? = null

    @ReactMethod
    fun getCurrentPosition(params: ReadableMap, success: Callback, error: Callback) {
        val options = fromReactMap(params)
        lastLocation?.let {
            // maximumAge defaults to 0, so if the key is absent the cache is never used, because
            // the elapsed time is never below 0. With maximumAge 5000, a fix that is 3000 ms old
            // is returned without a new request.
            if (System.currentTimeMillis() - it.time < options.maximumAge) {
                invokeResult(it, success, error)
                return
            }
        }

        // A null result reaches JS as error code 1; a non-null one is cached first and then
        // delivered.
        OsmLocationService.requestSingleUpdate {
            if (it == null) {
                error.invoke(ErrorInfo(1, "返回地址为空").toWritableMap())
            } else {
                lastLocation = it
                invokeResult(it, success, error)
            }
        }
    }

    @ReactMethod
    fun startObserving(options: ReadableMap) {
        instantListener?.let { OsmLocationService.unsubscribeLocation(it) }
        // Null fixes are dropped. Each event carries a single raw map, not the pair that
        // getCurrentPosition returns.
        instantListener = OsmLocationService.subscribeLocation {
            if (it != null) {
                lastLocation = it
                reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        .emit("geolocationDidChange", locationToMap(it))
            }
        }
    }

    @ReactMethod
    fun stopObserving() {
        OsmLocationService.unsubscribeLocation(instantListener);
    }

    @ReactMethod
    fun lastPosition(promise: Promise) {
        // Resolves with a two-element array: the GPS-adjusted map first, then the raw map. It
        // rejects with code "-1" until some fix has been cached.
        lastLocation?.let {
            try {
                val array = WritableNativeArray()
                array.pushMap(locationToMap(getGpsLocation(it)))
                array.pushMap(locationToMap(it))
                promise.resolve(array)
            } catch (e: Exception) {
                promise.reject(e)
            }
        } ?: promise.reject("-1", "lastPosition is Null")
    }

    @ReactMethod
    fun lastLocatedCity(promise: Promise) {
        // Resolves with the same coordinate pair as lastPosition; no city data is looked up.
        lastLocation?.let {
            try {
                val array = WritableNativeArray()
                array.pushMap(locationToMap(getGpsLocation(it)))
                array.pushMap(locationToMap(it))
                promise.resolve(array)
            } catch (e: Exception) {
                promise.reject(e)
            }
        } ?: promise.reject("-1", "lastPosition is Null")
    }

    @ReactMethod
    fun reverseGeoLocation(position: ReadableMap, options: ReadableMap, promise: Promise) {
        // Geocoding runs off the calling thread, so the promise settles from the background thread
        // and rejects with any exception thrown. The position has the coords shape that this
        // module hands to JS.
        doAsync {
            try {
                val coords = position.getMap("coords")
                val location = Location("").apply {
                    latitude = coords.getDouble("latitude")
                    longitude = coords.getDouble("longitude")
                }
                val address = geoCoder.getAddress(location)
                promise.resolve(addressToMap(address))
            } catch (e: Exception) {
                promise.reject(e)
            }
        }
    }

    @ReactMethod
    fun selectedCity(promise: Promise) {
        // Always rejects with code "-1".
        promise.reject("-1", "商家版未实现该功能")
    }


    /**
     * The raw map is built from the original before the copy is changed. success receives
     * (adjusted, raw) in that order. If invoking success throws, error receives code 1 with the
     * exception message.
     */
    private fun invokeResult(location: Location, success: Callback, error: Callback) {
        val rawMap = locationToMap(location)
        val transLocation = Location(location)
        // Bundle.getDouble returns 0.0 for a missing key, so a location that has extras but no
        // gpslng/gpslat is sent with coordinates 0,0.
        transLocation.extras?.let {
            transLocation.longitude = it.getDouble("gpslng")
            transLocation.latitude = it.getDouble("gpslat")
        }
        val transMap = locationToMap(transLocation)

        try {
            success.invoke(transMap, rawMap)
        } catch (e: Exception) {
            error.invoke(ErrorInfo(1, e.message).toWritableMap())
        }
    }

    /**
     * Works the same way as the copy in invokeResult; copying first leaves the cached lastLocation
     * unchanged.
     */
    private fun getGpsLocation(location: Location): Location = Location(location).apply {
        extras?.let {
            longitude = it.getDouble("gpslng")
            latitude = it.getDouble("gpslat")
        }
    }

    private fun addressToMap(address: Address): WritableMap {
        return Arguments.createMap().apply{
            putInt("cityId", address.getCityId())
            putString("city", address.getCity())
            putString("district", address.getDistrict())
            putString("detail", address.getDetail())
        }
    }

    /**
     * The float fields accuracy, bearing and speed are widened to double, and bearing is exposed
     * as heading. The timestamp is Location.time, milliseconds since the epoch, sent as a double.
     */
    private fun locationToMap(location: Location): WritableMap {
        return Arguments.createMap().apply {
            val coordinate = Arguments.createMap().apply {
                putDouble("latitude", location.latitude)
                putDouble("longitude", location.longitude)
                putDouble("accuracy", location.accuracy.toDouble())
                putDouble("heading", location.bearing.toDouble())
                putDouble("speed", location.speed.toDouble())
            }

            putMap("coords", coordinate)
            putDouble("timestamp", location.time.toDouble())
        }
    }

    private fun fromReactMap(options: ReadableMap): LocationOptions {
        // JS numbers arrive as doubles and are truncated to Long; a timeout of 1500.9 becomes
        // 1500. enableHighAccuracy is false unless the key is present and true.
        val timeout = if (options.hasKey("timeout")) options.getDouble("timeout").toLong() else Long.MAX_VALUE
        val maximumAge = if (options.hasKey("maximumAge")) options.getDouble("maximumAge").toLong() else 0L
        val enableHighAccuracy = options.hasKey("enableHighAccuracy") && options.getBoolean("enableHighAccuracy")
        return LocationOptions(timeout, maximumAge, enableHighAccuracy)
    }

    /**
     * Builds the {code, message} map passed to error callbacks; message may be null, for example
     * when an exception has no message.
     */
    inner class ErrorInfo(private val code: Int, private val message: String?) {
        fun toWritableMap(): WritableNativeMap {
            val map = WritableNativeMap()
            map.putInt("code", code)
            map.putString("message", message)
            return map
        }
    }

    inner class LocationOptions(private val timeout: Long, val maximumAge: Long, private val enableHighAccuracy: Boolean)
}
