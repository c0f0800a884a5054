/*
 * Hands out one shared SharedPrefsStore over the file named in Holder, built on the first
 * getInstance call through a lazy that reads Holder.
 */
package com.meituan.overseamerchant.data.source

import com.meituan.overseamerchant.data.source.local.SharedPrefsStore

class UserPrefs : SharedPrefsStore {

    private constructor(name: String) : super(name)

    companion object {
        private val lazyInstance = lazy { UserPrefs.Holder.instance }
        fun getInstance(): UserPrefs {
            return lazyInstance.value
        }
    }

    private object Holder {
        val instance = UserPrefs("OSSMER_USER_SP_DATA")
    }

}
