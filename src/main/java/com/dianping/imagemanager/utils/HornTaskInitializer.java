/*
 * Wires remote configuration into the image module: init subscribes to UUID changes so the config
 * id follows the device id, then registers three Horn configurations, each routed to the matching
 * DynamicConfigHelper apply method. Each callback logs the raw string and applies it only when its
 * boolean argument is true and the string is non-empty.
 */
package com.dianping.imagemanager.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.codelog.CodeLog2;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornManager;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDChangedListener;

public class HornTaskInitializer {

    private HornTaskInitializer() {
    }

    public static void init() {
        Log.i("HornTaskUtils", "HornTaskUtils init");
        UUIDChangedListener listener = new UUIDChangedListener() {
            @Override
            public void notifyChanged(String oldId, String newId) {
                DynamicConfigHelper.updateConfigId(newId);
            }
        };
        // The listener is registered before the Horn calls, but the default map passed below is
        // built once at registration, so a later UUID change updates the stored id without
        // changing that map.
        GetUUID.getInstance().registerUUIDChangedListener(listener);

        // The variable is reused; each register call receives its own callback object, so
        // reassigning it leaves earlier registrations intact.
        HornCallback hornCallback = null;
        hornCallback = new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                if (b && !TextUtils.isEmpty(s)) {
                    CodeLog2.logInfoWithTag(HornTaskInitializer.class, "dpimageview_apply_on_next_init", s);
                    DynamicConfigHelper.applyOnNextInit(s);
                }
            }
        };

        HornManager.register("dpimageview_apply_on_next_init", hornCallback, DynamicConfigHelper.defaultApplyOnNextInitConfig());

        hornCallback = new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                if (b && !TextUtils.isEmpty(s)) {
                    CodeLog2.logInfoWithTag(HornTaskInitializer.class, "dpimageview_apply_immediately", s);
                    DynamicConfigHelper.applyImmediately(s);
                }
            }
        };
        HornManager.register("dpimageview_apply_immediately", hornCallback, DynamicConfigHelper.defaultApplyImmediatelyConfig());


        hornCallback = new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                if (b && !TextUtils.isEmpty(s)) {
                    CodeLog2.logInfoWithTag(HornTaskInitializer.class, "dpimageview_picmonitor", s);
                    DynamicConfigHelper.applyPicMonitor(s);
                }
            }
        };
        HornManager.register("dpimageview_picmonitor",hornCallback,DynamicConfigHelper.defaultPicMonitorConfig());


    }
}
