/*
 * Collects app, device and network facts from the application instance, and keeps some of them in
 * AppDataRepo. Version, package, network and user-agent values are read fresh from the package
 * manager, system services and Build fields on each call, so nothing is cached for them. The
 * device identifier works differently: getImei reads it from AppDataRepo under a key built from
 * Build fields. It queries the telephony service only when that entry is empty, and saves only
 * values that pass its checks.
 */
package com.meituan.overseamerchant.utils

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.dianping.util.PermissionCheckHelper
import com.meituan.overseamerchant.base.OssMerchantApplication
import com.meituan.uuid.GetUUID

import java.util.Locale

object DeviceUtils {
    /**
     * Looks up this app's own package info with flags 0 on every call; nothing here catches a
     * failed lookup.
     */
    fun getVersionName(): String {
        val packageInfo =
            OssMerchantApplication.instance.packageManager.getPackageInfo(
                OssMerchantApplication.instance.packageName, 0
            )
        return packageInfo.versionName
    }

    fun getVersionCode(): Int {
        val packageInfo =
            OssMerchantApplication.instance.packageManager.getPackageInfo(
                OssMerchantApplication.instance.packageName, 0
            )
        return packageInfo.versionCode
    }

    fun getPackageName(): String {
        return OssMerchantApplication.instance.packageName
    }

    fun getUuid(): String {
        return GetUUID.getInstance().getUUID(OssMerchantApplication.instance)
    }

    fun getSource(): String {
        return "normal"
    }

    fun getFingerPrint(): String {
        return ""
    }

    fun getNetworkType(): String {
        return NetworkInfoHelper(OssMerchantApplication.instance.applicationContext).networkTypeName
    }

    /**
     * Maps the active connection to a code. It returns -1 when there is no active network or it is
     * neither mobile nor Wi-Fi, and 1 for Wi-Fi. Mobile gives 3 when its extra info lowercases to
     * cmnet and 2 otherwise, including when the extra info is null.
     */
    fun getNetworkTypeCode(): Int {
        var netType = -1
        val connMgr = OssMerchantApplication.instance.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        if (networkInfo != null) {
            val nType = networkInfo.type
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                val s = networkInfo.extraInfo?.lowercase(Locale.getDefault())
                netType = if (s == "cmnet") {
                    3
                } else {
                    2
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1
            }
        }
        return netType
    }

    fun getMacAddress(): String {
        val wifi: WifiManager = OssMerchantApplication.instance.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info: WifiInfo = wifi.connectionInfo
        return info.macAddress ?: ""
    }

    /**
     * Builds a string such as "MApi 1.1 (pkg 2.3.0 normal Model_X; Android 13)" for version 2.3.0
     * and model "Model X". Spaces in the model become underscores so the fields stay
     * space-separated.
     */
    fun getUserAgent(): String {
        val ua = StringBuilder()
        ua.append("MApi 1.1 (")
        var packageName = getPackageName()
        // Uses a fixed package name when the runtime one is empty.
        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.meituan.overseamerchant"
        }
        ua.append(packageName)
        ua.append(" ")
        ua.append(getVersionName())
        ua.append(" ")
        ua.append(getSource())
        ua.append(" ")
        ua.append(Build.MODEL?.replace(" ", "_"))
        ua.append("; Android ")
        ua.append(Build.VERSION.RELEASE)
        ua.append(")")
        return ua.toString()
    }

    /**
     * Stored in AppDataRepo under UNION_ID; each read goes to storage, so a set is seen by every
     * later read.
     */
    var unionId: String
        get() {
            return AppDataRepo.instance.getString("UNION_ID")
        }
        set(value) {
            AppDataRepo.instance.putString("UNION_ID", value)
        }

    /**
     * Returns the stored identifier when there is one. Otherwise it asks the telephony service,
     * but only when READ_PHONE_STATE is granted. Any exception in that lookup is swallowed and
     * leaves the value as it was.
     */
    fun getImei(): String {
        val key = imeiKey
        var value = AppDataRepo.instance.getString(key)
        if (TextUtils.isEmpty(value)) {
            try {
                var tel: TelephonyManager? = OssMerchantApplication.instance.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                if (tel != null) {
                    if (PermissionCheckHelper.isPermissionGranted(OssMerchantApplication.instance, Manifest.permission.READ_PHONE_STATE)) {
                        try {
                            value = tel.deviceId
                        } catch (e: SecurityException) {
                        }
                    }
                    // 若IMEI小于8位或全为相同字符，则将IMEI置为空
                    if (value != null && value.isNotEmpty()) {
                        // A 7-character value is dropped. Fifteen copies of one character pass the
                        // length check, but the loop finds no differing character, so that value
                        // is dropped too.
                        if (value.length < 8) {
                            value = ""
                        } else {
                            val firstChar = value.get(0)
                            var temp = true
                            for (i in value.indices) {
                                if (firstChar != value[i]) {
                                    temp = false
                                    break
                                }
                            }
                            if (temp) {
                                value = ""
                            }
                        }

                    }
                }
            } catch (e: Exception) {

            }
            // Only a value that survived the checks is saved, so a failed lookup is tried again on
            // the next call.
            if (!TextUtils.isEmpty(value)) {

                AppDataRepo.instance.putString(key, value)
            }
            // The fallback constant is returned but never stored.
            if (TextUtils.isEmpty(value)) {
                value = "00000000000000"
            }
        }
        return value
    }

    private fun setImei(value: String) {
        AppDataRepo.instance.putString(imeiKey, value)
    }


    /**
     * The key is release;model;brand, cut to 64 characters, with newlines turned into spaces and
     * then every space into an underscore. For example, release 13, model "X 1" and brand Y give
     * 13;X_1;Y. A change in any of these Build fields points to a new key and starts a fresh
     * lookup.
     */
    private val imeiKey: String
        private get() {
            var deviceIdentity: String =
                Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + Build.BRAND
            if (deviceIdentity.length > 64) {
                deviceIdentity =
                    deviceIdentity.substring(0, 64)
            }
            if (deviceIdentity.indexOf('\n') >= 0) {
                deviceIdentity = deviceIdentity.replace('\n', ' ')
            }
            return deviceIdentity.replace(" ", "_")
        }
}
