package com.meituan.overseamerchant.initsdk

import com.meituan.android.singleton.NetFactorySingleton
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.initsdk.base.BaseInitializer
import com.meituan.overseamerchant.utils.DeviceInfo
import com.sankuai.meituan.kernel.net.NetParams
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl

class SdkInitializer(application: OsmMerchantApplication) : BaseInitializer(application) {
    fun initNetwork() {
        // 初始化网络请求库
        NetFactorySingleton.init(application, INetFactoryImpl(), NetConfig())
    }

    /**
     * Fixed parameters for the network library: the device UUID as app id, type 108 and cache size
     * 0.
     */
    internal class NetConfig : NetParams() {

        override fun getAppId(): String {
            return DeviceInfo.deviceUuid
        }

        override fun getType(): Int {
            return 108
        }

        override fun getCacheSize(): Long {
            return 0
        }

        override fun getTimestamp(): Long {
            return System.currentTimeMillis()
        }
    }

}
