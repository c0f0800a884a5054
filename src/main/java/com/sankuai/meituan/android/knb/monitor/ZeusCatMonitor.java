/*
 * Adapts the ZeusGaWrapper helper to the shared HTTP monitor service: pv calls are forwarded
 * unchanged and ga calls are ignored.
 */
package com.sankuai.meituan.android.knb.monitor;

import android.content.Context;

import com.dianping.titans.utils.ZeusGaWrapper;

/**
 * ZeusCatMonitor. Cat监控的代理类
 */
public final class ZeusCatMonitor implements ZeusGaWrapper.IZeusGaHelper {
    private HttpApiMonitorService apiMonitorService;

    public ZeusCatMonitor(Context context) {
        // The application context keeps the singleton from holding an activity. The app ID comes
        // from initAppId unless the instance already exists.
        apiMonitorService = HttpApiMonitorService.getInstance(context.getApplicationContext());
    }

    @Override
    public void pv(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime) {
        if (apiMonitorService != null) {
            apiMonitorService.pv(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime);
        }
    }

    @Override
    public void ga(Context context, String elementId, String title, int index, String action) {
    }
}
