/*
 * Exposes app-wide settings as properties whose getters and setters read and write fixed keys in
 * AppDataRepo. Values therefore last across restarts, and nothing is held in memory here.
 */
package com.meituan.overseamerchant.utils

import com.meituan.overseamerchant.debug.DebugConfigRepository

object GlobalConfig {
    /**
     * A stored value is used in either environment. Only when none is stored does the default
     * depend on whether the debug repository reports the online environment.
     */
    var adviceUrl: String
        get() {
            var key = "adviceUrl"
            var defaultUrl = "https://feedback.example/app/app-overseas-merchant/feedback.html"
            if (!DebugConfigRepository.instance.isOnlineEvn()) {
                defaultUrl = "https://feedback-test.example/app/app-overseas-merchant/feedback.html"
            }
            return AppDataRepo.instance.getString(key, defaultUrl)
        }
        set(value) {
            AppDataRepo.instance.putString("adviceUrl", value)
        }


    var aboutUsUrl: String
        get() {
            return AppDataRepo.instance.getString("aboutUsUrl", "ossmer://aboutus")
        }
        set(value) {
            AppDataRepo.instance.putString("aboutUsUrl", value)
        }

    var canQrcodeConsume: Boolean
        get() {
            return AppDataRepo.instance.getBoolean("canQrcodeConsume")
        }
        set(value) {
            AppDataRepo.instance.putBoolean("canQrcodeConsume", value)
        }

    var downloadId: Long
        get() {
            return AppDataRepo.instance.getLong("downloadId")
        }
        set(value) {
            AppDataRepo.instance.putLong("downloadId", value)
        }
}
