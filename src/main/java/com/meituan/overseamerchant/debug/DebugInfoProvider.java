/*
 * Supplies crash-report metadata through the BaseCrashReportData interface: a fixed app id, a
 * debug flag of false, every registered schema joined by newlines, and a JSON object of device,
 * account and process details. The map id is read lazily from an asset file by a static method
 * that caches it in two static fields, so the asset is opened at most once per process even though
 * getUserInfo asks for it on every call.
 */
package com.meituan.overseamerchant.debug;

import android.content.res.AssetManager;

import com.dianping.crashreport.init.BaseCrashReportData;
import com.dianping.util.AppUtils;
import com.dianping.util.SchemaHelper;
import com.meituan.overseamerchant.base.OsmMerchantApplication;
import com.meituan.overseamerchant.utils.AccountUtils;
import com.meituan.overseamerchant.utils.DeviceInfo;
import com.meituan.overseamerchant.utils.NetworkHelper;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class DebugInfoProvider implements BaseCrashReportData {

    /**
     * Holds the cached map id; it stays empty when the asset is missing, unreadable or empty.
     */
    private static String mapId = "";
    /**
     * Set after the first load attempt whether it succeeded or not, so a failed read is never
     * retried and later calls return the empty string.
     */
    private static boolean mapIdLoaded;

    // Reads the map id from the assets once and caches it.
    public static String getMapId() {
        if (mapIdLoaded) {
            return mapId;
        }
        InputStream inputStream = null;
        try {
            AssetManager assets = OsmMerchantApplication.Companion.getInstance().getAssets();
            inputStream = assets.open("appmapid.txt");
            // Only one read of at most 256 bytes is made, so the id holds just what that single
            // read returns.
            int length = 256;
            byte[] buffers = new byte[length];
            int len = inputStream.read(buffers);
            // A read of -1 for an empty file, or of 0, leaves mapId as the empty string.
            if (len > 0) {
                mapId = new String(buffers, 0, len);
            }
        } catch (Exception e) {
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached even when opening or reading threw, because that exception is swallowed above,
        // so the flag is set in every case.
        mapIdLoaded = true;
        return mapId;
    }

    @Override
    public String getAppId() {
        return "YOUR_CRASH_APP_ID";
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getSchemas() {
        // Each schema is followed by a newline, as CrashReportData writes them.
        StringBuilder schemas = new StringBuilder();
        for (String schema : SchemaHelper.listSchemaAll) {
            schemas.append(schema).append("\n");
        }
        return schemas.toString();
    }

    // Extra fields attached to crash reports.
    @Override
    public JSONObject getUserInfo() {
        // Each field is added in its own try block, so a failure in one lookup only omits that key
        // and the rest of the object is still returned.
        JSONObject params = new JSONObject();
        try {
            params.put("mapId", getMapId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            String appVersion = DeviceInfo.INSTANCE.getAppVersion();
            // Builds on the huidutest channel, matched without regard to case, get that suffix on
            // the reported version, so version V is sent as V_huidutest.
            if ("huidutest".equalsIgnoreCase(DeviceInfo.INSTANCE.getChannel())) {
                appVersion = appVersion + "_huidutest";
            }
            params.put("appVersion", appVersion);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            params.put("unionId", DeviceInfo.INSTANCE.loadUnionId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            params.put("user-agent", DeviceInfo.INSTANCE.getUserAgent());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            params.put("deviceid", DeviceInfo.INSTANCE.getUnionId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            params.put("uuid", DeviceInfo.INSTANCE.getDeviceUuid());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            params.put("token", AccountUtils.INSTANCE.getToken());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            params.put("network", new NetworkHelper(OsmMerchantApplication.Companion.getInstance().getApplicationContext()).getNetworkName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            params.put("processName", AppUtils.getProcessName(OsmMerchantApplication.Companion.getInstance()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Reports main when this runs in the app's main process and sub in any other process.
            params.put("processor", AppUtils.isMainProcess(OsmMerchantApplication.Companion.getInstance()) ? "main" : "sub");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return params;
    }

}
