package com.meituan.overseamerchant.rx

import android.content.Context
import com.dianping.nvnetwork.NVDefaultNetworkService
import com.sankuai.meituan.retrofit2.Retrofit
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NvNetworkCallFactory
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory

/**
 * Calls OsmBizService over the app's NV client, so a registered mock server takes the calls while
 * debugging.
 */
object OsmBizClient {
    private fun service(context: Context): OsmBizService {
        return Retrofit.Builder()
                .baseUrl("https://mapi.service.example/")
                .callFactory(NvNetworkCallFactory.create(NVDefaultNetworkService.Builder(context).enableMock(true).build()))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(OsmBizService::class.java)
    }

    fun reportPushToken(context: Context, report: ReportPushToken): Int {
        val param = AddTokenParam()
        param.addTokenReq = report
        return service(context).reportPushTokenIM(report.accountId, null, param).execute().code()
    }
}
