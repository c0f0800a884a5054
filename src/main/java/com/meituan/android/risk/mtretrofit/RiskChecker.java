/*
 * Tells callers whether risk control is switched on for a platform by asking the
 * RiskStrategyManager singleton; the enum names the two platforms it can be asked about.
 */
package com.meituan.android.risk.mtretrofit;

import android.content.Context;

import com.meituan.android.risk.mtretrofit.strategy.RiskStrategyManager;

//风控服务状态检查类
public class RiskChecker {

    public enum RiskPlatform {
        MT, MAPI
    }

    /**
     * 检查当前风控策略是否可用
     *
     * @param context  应用上下文，请勿使用局部变量Activity
     * @param platform 区分: MT/MAPI域名
     */

    public static boolean check(Context context, RiskPlatform platform) {
        return RiskStrategyManager.getInstance().isSwitchEnabled(context, platform);
    }
}
