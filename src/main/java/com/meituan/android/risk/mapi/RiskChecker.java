/*
 * Entry point for risk checks. check forwards the context and target platform to the RiskStrategy
 * singleton and returns its boolean unchanged. RiskPlatform lists the two supported platforms, MT
 * and MAPI.
 */
package com.meituan.android.risk.mapi;

import android.content.Context;

import com.meituan.android.risk.mapi.strategy.RiskStrategy;

public class RiskChecker {

    /**
     * 适用不同平台的风控检测
     *
     * @param context
     * @param platform 指定平台
     * @return true:有效；false:无效
     */
    public static boolean check(Context context, RiskPlatform platform) {
        return RiskStrategy.getInstance().check(context, platform);
    }

    public enum RiskPlatform {
        MT,
        MAPI
    }

}
