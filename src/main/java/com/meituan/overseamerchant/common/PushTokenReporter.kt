package com.meituan.overseamerchant.common

import android.os.Build
import com.dianping.base.push.pushservice.PushServiceHelper
import com.meituan.epassport.base.datastore.User
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.rx.OsmBizClient
import com.meituan.overseamerchant.rx.ReportPushToken
import com.meituan.overseamerchant.utils.DeviceInfo
import java.io.IOException

/**
 * Sends this device's push token for the signed-in account to overseas/msg/reportToken.
 */
object PushTokenReporter {
    fun report(account: User) {
        val context = OsmMerchantApplication.instance
        val token = PushServiceHelper.getToken(context)
        if (token.isNullOrEmpty() || account.bizAcctId <= 0) {
            return
        }
        val report = ReportPushToken()
        report.accountId = account.bizAcctId.toLong()
        report.appId = 108
        report.appVersion = DeviceInfo.appVersion
        report.brand = Build.BRAND
        report.deviceId = DeviceInfo.deviceUuid
        report.model = Build.MODEL
        report.token = token
        Thread {
            try {
                OsmBizClient.reportPushToken(context, report)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }.start()
    }
}
