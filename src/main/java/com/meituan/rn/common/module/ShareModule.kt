/*
 * Publishes a fixed table of share-target codes to React Native under the module name "RSMShare"
 * and defines no callable methods. Each companion constant is a digit string from "0" to "8", and
 * getConstants exposes it under its own name, so JavaScript and Kotlin use the same codes.
 */
package com.meituan.rn.common.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class ShareModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        const val WECHAT_FRIENDS = "0"
        const val WECHAT_TIMELINE = "1"
        const val QQ = "2"
        const val SMS = "3"
        const val WEIBO = "4"
        const val QZONE = "5"
        const val EMAIL = "6"
        const val COPY = "7"
        const val MINIPROGRAM = "8"
  }
    override fun getName(): String = "RSMShare"
    /**
     * Keys match the constant names and values stay strings, so JavaScript must compare against
     * "0" rather than 0; toMap returns a read-only copy.
     */
    override fun getConstants(): Map<String, Any> {
        val constants = HashMap<String, Any>()
        constants.put("WECHAT_FRIENDS", WECHAT_FRIENDS)
        constants.put("WECHAT_TIMELINE", WECHAT_TIMELINE)
        constants.put("QQ", QQ)
        constants.put("SMS", SMS)
        constants.put("WEIBO", WEIBO)
        constants.put("QZONE", QZONE)
        constants.put("EMAIL", EMAIL)
        constants.put("COPY", COPY)
        constants.put("MINIPROGRAM", MINIPROGRAM)
        return constants.toMap()
    }
}
