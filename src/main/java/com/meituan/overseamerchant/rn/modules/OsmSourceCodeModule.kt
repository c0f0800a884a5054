package com.meituan.overseamerchant.rn.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.meituan.overseamerchant.debug.DebugEnvHelper
import com.meituan.rn.navigation.module.CRLSourceCodeModule
import com.sankuai.i18n.I18nManager

class OsmSourceCodeModule(reactApplicationContext: ReactApplicationContext) : CRLSourceCodeModule(reactApplicationContext) {

    override fun getEnvParameter(): String {
        // Every environment other than product reports "beta".
        return if (DebugEnvHelper.getInstance().isProductEnv()) "product" else "beta"
    }

    /**
     * This passes the language I18nManager currently holds.
     */
    override fun getLangParameter(): String {
        return I18nManager.getCurrentLanguage()
    }
}
