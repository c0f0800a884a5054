/*
 * Reads device, build and install details through OsmMerchantApplication.instance, working each
 * value out again on every property read. Missing values fall back to an empty string, or to
 * "develop" for the channel. userAgent joins the package name, appVersion, channel, device model
 * and Android release into one string. The union id is written and read under the key "UNION_ID"
 * in PreferenceStore.
 */
package com.meituan.overseamerchant.utils

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import com.meituan.android.walle.WalleChannelReader
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.data.source.PreferenceStore
import com.meituan.uuid.GetUUID

object DeviceInfo {
    val channel: String
        get() {
            val channel = WalleChannelReader.getChannel(OsmMerchantApplication.instance.applicationContext)
            // WalleChannelReader gives null when no channel is found for the package. The fallback
            // keeps the property non-null.
            return channel ?: "develop"
        }

    val unionId: String
        get() = loadUnionId()

    val emptyString: String
        get() = ""

    val macAddress: String
        get() {
            val wifiManager = OsmMerchantApplication.instance.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
            // connectionInfo.macAddress can be null, and an empty string is returned in that case.
            return wifiManager.connectionInfo.macAddress ?: ""
        }

    val networkType: String
        get() = NetworkHelper(OsmMerchantApplication.instance.applicationContext).networkTypeName

    val appPackageName: String
        get() = OsmMerchantApplication.instance.packageName

    fun loadUnionId(): String = PreferenceStore.getInstance().getString("UNION_ID")

    /**
     * Example: package p, version 2.3, channel develop and model "AB 12" on Android 9 give "MApi
     * 1.1 (p 2.3 develop AB_12; Android 9)".
     */
    val userAgent: String
        get() {
            val builder = StringBuilder()
            builder.append("MApi 1.1 (")
            var packageName = appPackageName
            // An empty package name is replaced by the fixed default, so the user agent always has
            // a package token.
            if (TextUtils.isEmpty(packageName)) {
                packageName = "com.meituan.overseamerchant"
            }
            builder.append(packageName).append(" ").append(appVersion).append(" ").append(channel)
                    .append(" ")
            // Spaces in the model become underscores so the model stays one token. A null model
            // appends the text "null".
            builder.append(Build.MODEL?.replace(" ", "_"))
            builder.append("; Android ").append(Build.VERSION.RELEASE).append(")")
            return builder.toString()
        }

    val deviceUuid: String
        get() {
            val uuid = GetUUID.getInstance().getUUID(OsmMerchantApplication.instance)
            return uuid ?: ""
        }

    val appVersion: String
        get() {
            val context = OsmMerchantApplication.instance
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            return info.versionName
        }

    /**
     * Overwrites the value that loadUnionId and unionId read back.
     */
    fun setUnionId(unionId: String) {
        PreferenceStore.getInstance().putString("UNION_ID", unionId)
    }
}
