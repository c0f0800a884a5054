/*
 * Lazily created single IOUtils store for app-wide values, such as the time of the last upgrade
 * prompt.
 */
package com.meituan.overseamerchant.utils

/**
 * @description 存储应用级别的信息，比如升级检测的时间戳
 */
class AppDataRepo private constructor(name: String) : IOUtils(name) {

    companion object {
        val instance by lazy {
            Holder.INSTANCE
        }


    }

    private object Holder {
        val INSTANCE = AppDataRepo("OSSMER_SP_DATA")

    }
}
