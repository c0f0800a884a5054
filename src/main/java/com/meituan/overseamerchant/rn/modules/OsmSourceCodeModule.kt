/*
 * Overrides two CRLSourceCodeModule parameters: the environment is "product" when the debug config
 * reports the online environment and "beta" otherwise, and the language is whatever I18n currently
 * returns.
 */
package com.meituan.overseamerchant.rn.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.meituan.overseamerchant.debug.DebugConfig
import com.meituan.rn.navigation.module.CRLSourceCodeModule
import com.sankuai.i18n.I18n

class OsmSourceCodeModule(reactApplicationContext: ReactApplicationContext) : CRLSourceCodeModule(reactApplicationContext) {

    override fun getEnvParameter(): String {
        return if (DebugConfig.instance.isOnlineEnv) "product" else "beta"
    }

    /**
     * This passes the language I18n currently holds.
     */
    override fun getLangParameter(): String {
        return I18n.getCurrentLanguage()
    }
}
