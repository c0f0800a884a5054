/*
 * Serves push queries from JavaScript: getPushToken settles its promise with the token from
 * PushServiceHelper, while the other two methods answer at once with fixed values.
 */
package com.meituan.overseamerchant.rn.modules

import com.dianping.base.push.pushservice.PushServiceHelper
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.meituan.overseamerchant.R

class ReactPushManager(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName(): String = className
    private val className = "OMMReactPushManager"

    @ReactMethod
    fun getPushToken(promise: Promise) {
        val pushToken = PushServiceHelper.getToken(reactApplicationContext)
        // A null token and an empty token both reject with the localized failure message. Any
        // other string resolves unchanged.
        if (pushToken.isNullOrEmpty()) {
            promise.reject("ERR_COMMON_INTERNALERROR", reactApplicationContext.getString(R.string.sub_account_get_token_failed))
        } else {
            promise.resolve(pushToken)
        }
    }

    @ReactMethod
    fun getPushAuthorizationStatus(promise: Promise) {
        // Resolves true on every call.
        promise.resolve(true)
    }

    @ReactMethod
    fun gotoSystemSettings(callback: Callback) {
        // Invokes the callback once with a single null argument.
        callback.invoke(null)
    }
}
