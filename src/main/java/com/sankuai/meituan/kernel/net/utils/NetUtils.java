/*
 * Provides a storage instance named after the app's package name, and a risk check whose boolean
 * result is reused between calls.
 */
package com.sankuai.meituan.kernel.net.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.risk.mtretrofit.RiskChecker;

public class NetUtils {
    private static volatile boolean riskResult;
    private static volatile long lastCheckTime;

    public static CIPStorageCenter getStorage(@NonNull Context context) {
        return CIPStorageCenter.instance(context, context.getPackageName() + "_cipstoragecenter", 2);
    }

    /**
     * 风控检测，结果缓存 2 秒
     */
    public static boolean checkRisk(Context context) {
        // A lastCheckTime of 0 forces the first check. After a check at 10000 ms, calls up to
        // 12000 ms return the cached riskResult, and the first call after that runs RiskChecker
        // again.
        if (lastCheckTime == 0 || System.currentTimeMillis() - lastCheckTime > 2000) {
            lastCheckTime = System.currentTimeMillis();
            riskResult = RiskChecker.check(context, RiskChecker.RiskPlatform.MT);
        }
        return riskResult;
    }
}
