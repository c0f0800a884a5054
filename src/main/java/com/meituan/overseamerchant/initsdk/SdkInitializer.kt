package com.meituan.overseamerchant.initsdk

import com.dianping.communication.plugins.cases.CaseMessageTranslator
import com.dianping.communication.plugins.physician.PhysicianMessageTranslator
import com.dianping.communication.plugins.taocan.TaoCanMessageTranslator
import com.dianping.communication.plugins.tuan.TuanMessageTranslator
import com.dianping.parrot.kit.commons.BellKit
import com.dianping.parrot.kit.mvp.translator.ImageMessageTranslator
import com.dianping.parrot.kit.mvp.translator.TextMessageTranslator
import com.meituan.android.base.abtestsupport.ABTestFactory
import com.meituan.android.singleton.CallFactorySingleton
import com.meituan.android.singleton.NetFactorySingleton
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService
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
     * The chat screens that this app declares run on the chat kit: its requests go through the
     * app's MAPI service to the chat host (the host of the chat's knowledge page), under the app's
     * id 108; text (type 0) and picture (type 2) messages get their translators, and so do the
     * units that a shop sends (package 3, case 4, deal 6, physician 7, the types their plugins give).
     */
    fun initChatKit() {
        BellKit.init("", "108", application, MerchantMApiService(application), "", "", "false", "",
            "https://api.service.example", null)
            .register(0, TextMessageTranslator.getInstance())
            .register(2, ImageMessageTranslator.getInstance())
            .register(3, TaoCanMessageTranslator.getInstance())
            .register(4, CaseMessageTranslator.getInstance())
            .register(6, TuanMessageTranslator.getInstance())
            .register(7, PhysicianMessageTranslator.getInstance())
    }

    /**
     * A/B strategies (read by the web container's DNS choice) load once a start, over the app's
     * "oknv" call factory, for the device's uuid; the app has no city here, so city 0.
     */
    fun initABTest() {
        ABTestFactory.get(application)
            .setRawCallFactory(CallFactorySingleton.getCallFactory("oknv"))
            .load(0, DeviceInfo.deviceUuid)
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
