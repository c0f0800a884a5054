/*
 * Fills an analytics info map with device fields: an identifier, a fixed client type, model, OS
 * release, screen size and network kind. process is the entry point. It calls getDeviceId,
 * getScreenInfo and getNetWork, and each of these reads system services or resources through the
 * context stored at construction. getDeviceId prefers the telephony device id; otherwise it hashes
 * a mix of build fields, the Android ID and the Wi-Fi MAC into a 15-character hex string.
 * getOperator maps a SIM operator code to a label, and process does not call it.
 */
package com.meituan.android.common.analyse.mtanalyse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.android.common.analyse.mtanalyse.interfaces.AnalyseInterceptor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class DeviceInfoInterceptor implements AnalyseInterceptor {

    /**
     * Context used for every system-service and resource lookup in this class.
     */
    public final Context mContext;

    public DeviceInfoInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public void process(Map<String, Object> info) {
        // Every value is computed again on each call, so repeated process calls query the services
        // again.
        info.put("did", getDeviceId());
        info.put("ct", "android");
        info.put("dm", Build.MODEL);
        info.put("os", Build.VERSION.RELEASE);
        info.put("sc", getScreenInfo());
        info.put("net", getNetWork());
    }

    /**
     * Returns an empty string unless the SIM operator code contains "460". In that case the
     * characters at indexes 3 and 4 choose one of three labels, with "00" and "02" sharing one.
     * For example, "46001" gives the pair "01". Any other pair also gives an empty string.
     */
    public String getOperator(TelephonyManager tm) {
        String ret = "";
        String IMSI = tm.getSimOperator();
        if (IMSI != null && IMSI.contains("460")) {
            String oprator = IMSI.substring(3, 5);
            if ("01".equals(oprator)) {
                ret = "中国联通";
            } else if ("03".equals(oprator)) {
                ret = "中国电信";
            } else if ("00".equals(oprator) || "02".equals(oprator)) {
                ret = "中国移动";
            }
        }
        return ret;
    }


    /**
     * 获取网络类型
     */
    public String getNetWork() {
        // Any failure, such as a null service or a permission error, is printed and becomes an
        // empty string. The result is the same when there is no active network or when its type is
        // neither Wi-Fi nor mobile.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                int type = activeNetInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    return "MOBILE";
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public String getScreenInfo() {
        // Puts height before width with "*" between them, so 1920 high and 1080 wide gives
        // "1920*1080".
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(displayMetrics.heightPixels);
        stringBuilder.append("*");
        stringBuilder.append(displayMetrics.widthPixels);
        return stringBuilder.toString();
    }

    public String getDeviceId() {
        // Fallback result, returned when an exception escapes the steps below and the silent outer
        // catch swallows it.
        String deviceId = "DeviceId0";
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String szImei = null;
            if (null != TelephonyMgr) {
                try {
                    szImei = TelephonyMgr.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A non-empty telephony id wins and is only trimmed. The hash path runs when that id
            // is null or empty.
            if (!TextUtils.isEmpty(szImei)) {
                deviceId = szImei.trim();
            } else {
                // Builds "35" followed by 13 digits, each the last digit of one build string's
                // length, giving 15 characters. For example, a BOARD of length 12 contributes 2.
                String shortImei = "35" +
                        Build.BOARD.length() % 10 +
                        Build.BRAND.length() % 10 +
                        Build.CPU_ABI.length() % 10 +
                        Build.DEVICE.length() % 10 +
                        Build.DISPLAY.length() % 10 +
                        Build.HOST.length() % 10 +
                        Build.ID.length() % 10 +
                        Build.MANUFACTURER.length() % 10 +
                        Build.MODEL.length() % 10 +
                        Build.PRODUCT.length() % 10 +
                        Build.TAGS.length() % 10 +
                        Build.TYPE.length() % 10 +
                        Build.USER.length() % 10;
                String androidId = Settings.Secure.getString(
                        mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // A failed MAC lookup is printed and leaves this value null.
                String wlanMac = null;
                WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                if (null != wm) {
                    try {
                        wlanMac = wm.getConnectionInfo().getMacAddress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String btMac = null;
                // Plain string concatenation, so each null part appears as the text "null".
                String longImei = szImei + shortImei + androidId + wlanMac
                        + btMac;

                MessageDigest m = null;
                try {
                    m = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                byte[] md5Data = null;
                if (null != m) {
                    m.update(longImei.getBytes(), 0, longImei.length());
                    md5Data = m.digest();
                }
                // If MD5 is unavailable, md5Data stays null and deviceId keeps its fallback.
                if (null != md5Data) {
                    String uniqueId = "";
                    // Each byte becomes two lowercase hex digits, with a leading zero for values
                    // up to 0xF. For example, byte 0x0A gives "0a", and the 16 digest bytes give
                    // 32 characters.
                    for (int i = 0; i < md5Data.length; i++) {
                        int b = (0xFF & md5Data[i]);
                        if (b <= 0xF) {
                            uniqueId += "0";
                        }
                        uniqueId += Integer.toHexString(b);
                    }
                    // The 32-character hex string is always longer than 15, so the id here is its
                    // first 15 upper-case characters.
                    uniqueId = uniqueId.toUpperCase();
                    if (uniqueId.length() > 15) {
                        deviceId = uniqueId.substring(0, 15).trim();
                    } else {
                        deviceId = uniqueId.trim();
                    }
                }
            }
        } catch (Exception e) {
        }
        return deviceId;
    }
}
