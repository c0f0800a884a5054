/*
 * A single preference store named OSSMER_SP_DATA, built on the first getInstance call through a
 * Kotlin lazy value whose initializer reads a holder object.
 */
package com.meituan.overseamerchant.data.source

import com.meituan.overseamerchant.data.source.local.SharedPrefsStore

class PreferenceStore private constructor(name: String) : SharedPrefsStore(name) {

    companion object {
        /**
         * lazy defaults to synchronized mode, so concurrent first calls still see one instance.
         */
        private val lazyInstance: Lazy<PreferenceStore> = lazy(PreferenceStoreProvider())

        fun getInstance(): PreferenceStore {
            return lazyInstance.value
        }
    }

    private class PreferenceStoreProvider : () -> PreferenceStore {
        override fun invoke(): PreferenceStore {
            return InstanceHolder.getInstance()
        }
    }

    private object InstanceHolder {
        private val INSTANCE: PreferenceStore = PreferenceStore("OSSMER_SP_DATA")

        fun getInstance(): PreferenceStore {
            return INSTANCE
        }
    }
}
