/*
 * Supplies the app-specific fields a crash reporter asks for: a fixed app id, a non-debug flag, a
 * JSON object of device, account, network and process details, and a newline-joined list of
 * registered schemas. The mapId entry comes from an asset file that is read once and cached in
 * static fields. Each user-info field is put in its own try block, so failing to read one value
 * leaves only that key out and the others are still reported.
 */
package com.meituan.overseamerchant.debug;

import com.dianping.crashreport.init.BaseCrashReportData;
import com.dianping.util.AppUtils;
import com.dianping.util.SchemaHelper;
import com.meituan.overseamerchant.base.OssMerchantApplication;
import com.meituan.overseamerchant.utils.AcctUtils;
import com.meituan.overseamerchant.utils.DeviceUtils;
import com.meituan.overseamerchant.utils.NetworkInfoHelper;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class CrashReportData implements BaseCrashReportData {

    /**
     * Cached asset text; stays empty if the asset is missing, empty or unreadable.
     */
    private static String mapid = "";
    /**
     * Set true after the first attempt whether or not it succeeded, so a missing asset is tried
     * only once per process; nothing synchronizes it, so two first calls at once may both read the
     * file.
     */
    private static boolean mapidInited = false;

    public static String getMapid() {
        if (!mapidInited) {
            InputStream ins = null;

            try {
                ins = OssMerchantApplication.Companion.getInstance().getAssets().open("appmapid.txt");
                // One read into a 256-byte buffer, so at most 256 bytes, and only what that first
                // read returns, become the id; the bytes are decoded with the platform default
                // charset.
                byte[] bytes = new byte[256];
                int l = ins.read(bytes);
                // read returns -1 for an empty file, which leaves mapid as the empty string.
                if (l > 0) {
                    mapid = new String(bytes, 0, l);
                }
            } catch (Exception err) {
                // do nothing
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            mapidInited = true;
        }
        return mapid;
    }

    public CrashReportData() {
    }

    @Override
    public String getAppId() {
        return "108";
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    /**
     * 用户自定义上报信息
     *
     * @return
     */
    @Override
    public JSONObject getUserInfo() {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("mapId", getMapid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String appVersion = DeviceUtils.INSTANCE.getVersionName();
            // Case-insensitive match on the install source; a version name V is then reported as
            // V_huidutest.
            if ("huidutest".equalsIgnoreCase(DeviceUtils.INSTANCE.getSource())) {
                appVersion = appVersion + "_huidutest";
            }
            userInfo.put("appVersion", appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            userInfo.put("unionId", DeviceUtils.INSTANCE.getUnionId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            userInfo.put("user-agent", DeviceUtils.INSTANCE.getUserAgent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            userInfo.put("deviceid", DeviceUtils.INSTANCE.getImei());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            userInfo.put("uuid", DeviceUtils.INSTANCE.getUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            userInfo.put("token", AcctUtils.INSTANCE.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            userInfo.put("network", new NetworkInfoHelper(OssMerchantApplication.Companion.getInstance().getApplicationContext()).getNetworkInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            userInfo.put("processName", AppUtils.getProcessName(OssMerchantApplication.Companion.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reports "main" in the main process and "sub" in any other process.
            userInfo.put("processor", AppUtils.isMainProcess(OssMerchantApplication.Companion.getInstance()) ? "main" : "sub");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    @Override
    public String getSchemas() {
        StringBuilder stringBuilder = new StringBuilder();
        // Every schema is followed by "\n", so the result ends with a newline, and an empty list
        // gives "".
        for (String aList_schema_All : SchemaHelper.listSchemaAll) {
            stringBuilder.append(aList_schema_All);
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }
}
