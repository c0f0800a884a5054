package com.meituan.overseamerchant.base

import com.dianping.cache.DPCache
import com.meituan.overseamerchant.initsdk.SdkInitializer

/**
 * Initializes DPCache with the application, then network, chat kit and A/B test setup, in that
 * order, each on a new SdkInitializer.
 */
class AppInitializer(){

    fun initApp(application: OsmMerchantApplication) {
        DPCache.getInstance().init(application)
        SdkInitializer(application).initNetwork()
        SdkInitializer(application).initChatKit()
        SdkInitializer(application).initABTest()
    }
}
