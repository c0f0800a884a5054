/*
 * Reads telephony identifiers through TelephonyManager: IMEI, MEID and device id, per SIM slot or
 * for the default slot. Each method checks the READ_PHONE_STATE permission first. It returns an
 * empty string when that permission is not granted, or when any Exception is thrown, which is
 * printed and swallowed. Otherwise it returns the platform's value as is, and that value may be
 * null.
 */
package com.meituan.android.common.unionid.oneid.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

public class DeviceUtil {
    /**
     * 获取设备imei
     * <p>
     * 需要权限: "android.permission.READ_PHONE_STATE"
     */
    public static String getImei(final Context mContext, int slotIndex) {
        // Stays "" when the permission is missing or the lookup throws.
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Checking first avoids the SecurityException the platform raises for this call
            // without the permission.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // slotIndex selects the SIM slot; getImei(int) is a platform call available from
                // API level 26.
                imei = telephonyManager.getImei(slotIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取设备MEID
     * <p>
     * 需要权限: "android.permission.READ_PHONE_STATE"
     */
    public static String getMeid(final Context mContext, int slotIndex) {
        String meid = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // getMeid(int) is likewise a platform call from API level 26.
                meid = telephonyManager.getMeid(slotIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return meid;
    }

    /**
     * 获取设备id
     * <p>
     * 需要权限: "android.permission.READ_PHONE_STATE"
     */
    public static String getDeviceId(final Context mContext, int slotIndex) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // This overload passes a slot index, unlike the no-argument overload below.
                deviceId = telephonyManager.getDeviceId(slotIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 获取设备id
     * <p>
     * 需要权限: "android.permission.READ_PHONE_STATE"
     */
    public static String getDeviceId(final Context mContext) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // No slot argument, so the platform answers for its default slot.
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }
}
