// Stand-in for the image SDK's monitor hook: ImageInitializer forwards these to a MonitorService.
package com.dianping.imagemanager.base;

public interface MonitorDelegate {
    void reportBasic(long duration, String serviceName, int type, int model, int result, int errorCode, int netCat, int level);

    void reportWithResult(long duration, String serviceName, int type, int model, int result, int errorCode, int requestSize, int netCat, String unitId, int level);

    void reportWithException(long duration, String serviceName, int type, int model, int result, int errorCode, int requestSize, int netCat, String exception, String bitmapInfo);
}
