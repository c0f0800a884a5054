/*
 * Turns the photo info from an upload task into a JS array with one map of picKey and localId per
 * uploaded photo, and resolves the waiting promise with it.
 */
package com.meituan.overseamerchant.rn.modules

import com.dianping.titansmodel.TTUploadPhoto
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.meituan.overseamerchant.web.task.PhotoUploadTask

internal class UploadPhotoCallback(private val promise: Promise) : PhotoUploadTask.UploadResultListener {

    override fun onPhotoUploaded(info: TTUploadPhoto?) {
        try {
            val array = WritableNativeArray()
            // A null info makes the assertion throw, and that, like any failure while building the
            // array, becomes an internal-error rejection.
            for (item in info!!.photos) {
                val map = WritableNativeMap()
                map.putString("picKey", item.picKey)
                map.putString("localId", item.localId)
                array.pushMap(map)
            }

            promise.resolve(array)
        } catch (e: Exception) {
            // 面向外部也需要妥善处理异常信息，而不是直接崩掉。
            promise.reject("ERR_COMMON_INTERNALERROR", "Internal error")
        }
    }
}
