/*
 * Keeps user-specific key-value data in its own preferences file through IOUtils, with one shared
 * instance created on the first access to instance.
 */
package com.meituan.overseamerchant.utils

class UserDataRepo private constructor(name: String) : IOUtils(name) {
    companion object {
        val instance: UserDataRepo by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Holder.INSTANCE
        }
    }

    private object Holder {
        val INSTANCE = UserDataRepo(
            name = "OSSMER_USER_SP_DATA"
        )
    }
}
