/*
 * Installs the monitoring and logging bridges that the image module reaches through GlobalConfig:
 * a BaseMonitor-backed monitor delegate and a CodeLog2-backed log delegate. Each delegate method
 * forwards its arguments unchanged and in the same order. Calling init again replaces both
 * delegates with new ones.
 */
package com.dianping.imagemanager.utils;

import android.content.Context;
import android.util.Log;

import com.dianping.codelog.CodeLog2;
import com.dianping.imagemanager.base.GlobalConfig;
import com.dianping.imagemanager.base.ImageConfigManager;
import com.dianping.imagemanager.base.LogDelegate;
import com.dianping.imagemanager.base.MonitorDelegate;
import com.dianping.monitor.MonitorService;
import com.dianping.monitor.impl.BaseMonitor;

public class ImageInitializer {

    public static void init(Context context) {
        Log.i("ImageInitTaskUtils", "ImageInitTaskUtils init");
        // Declared final so the anonymous delegate can capture it. The override reads the union id
        // from ImageConfigManager on every call rather than capturing it once.
        final MonitorService monitorService = new BaseMonitor(context, 10) {
            @Override
            protected String getSourceUnionId() {
                return ImageConfigManager.getInstance().getUnionId();
            }
        };
        // Each report method is a plain pass-through to the monitor service built above.
        GlobalConfig.getInstance().monitorDelegate = new MonitorDelegate() {
            @Override
            public void reportBasic(long duration, String serviceName, int type, int model, int result, int errorCode, int netCat, int level) {
                monitorService.reportBasic(duration,serviceName,type,model,result,errorCode,netCat,level);
            }

            @Override
            public void reportWithResult(long duration, String serviceName, int type, int model, int result, int errorCode, int requestSize, int netCat, String unitId, int level) {
                monitorService.reportWithResult(duration,serviceName,type,model,result,errorCode,requestSize,netCat,unitId,level);
            }

            @Override
            public void reportWithException(long duration, String serviceName, int type, int model, int result, int errorCode, int requestSize, int netCat, String exception, String bitmapInfo) {
                monitorService.reportWithException(duration,serviceName,type,model,result,errorCode,requestSize,netCat,exception,bitmapInfo);
            }
        };
        // Once this is set, ImageLogger sends every message here instead of its LogUtils2
        // fallback, keeping the class and tag.
        GlobalConfig.getInstance().logDelegate = new LogDelegate() {
            @Override
            public void e(Class clazz, String tag, String message) {
                CodeLog2.logErrorWithTag(clazz,tag,message);
            }

            @Override
            public void i(Class clazz, String tag, String message) {
                CodeLog2.logInfoWithTag(clazz,tag,message);
            }
        };

    }
}
