/*
 * Bridges a shared string event store between JavaScript and native code. publish turns a JS map
 * into JSON text and puts it under a key. JS subscribers get each value re-emitted as a
 * "broadcast" device event, with the key as type and the JSON as data. Native callers subscribe
 * through the companion with a FunctionSubscriber. Both sides use the same application store, so
 * native subscribers also see values published from JS.
 */
package com.meituan.overseamerchant.rn.modules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.base.EventStore
import com.meituan.overseamerchant.base.WhiteBoardSubscriber
import org.json.JSONObject

class OsmBroadcastModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "RSMBroadcast"
    }

    @ReactMethod
    fun subscribe(key: String) {
        whiteBoard.getObservable(key).subscribe(object : WhiteBoardSubscriber<Any>() {
            override fun onNext(data: Any?) {
                reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        .emit("broadcast", keyValueToMap(key, data as String))
            }
        })
    }

    @ReactMethod
    fun unsubscribe(key: String) {
        whiteBoard.remove(key)
    }

    @ReactMethod
    fun publish(key: String, value: ReadableMap) {
        val data = value.toHashMap()
        val json = JSONObject(data)
        whiteBoard.put(key, json.toString())
    }

    private fun keyValueToMap(key: String, value: String): WritableMap {
        val data = Arguments.createMap()
        data.putString("type", key)
        data.putString("data", value)
        return data
    }

    companion object {
        private val whiteBoard: EventStore = OsmMerchantApplication.instance.sharedState

        fun subscribe(key: String, func: (data: String) -> Unit) {
            whiteBoard.getObservable(key).subscribe(FunctionSubscriber(func))
        }

        fun unsubscribe(key: String) {
            whiteBoard.remove(key)
        }
    }
}
