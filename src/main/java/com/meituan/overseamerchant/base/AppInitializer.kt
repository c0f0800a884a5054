package com.meituan.overseamerchant.base

import com.dianping.cache.CacheStore
import com.meituan.overseamerchant.initsdk.SdkInitializer

class AppInitializer(){

    fun initApp(application: OsmMerchantApplication) {
        // Cache setup runs before network setup; each call repeats both.
        CacheStore.initialize(application)
        SdkInitializer(application).initNetwork()
    }
}
