/*
 * Reports whether the app is exempt from the system's battery optimizations, delivering the result
 * both to the call context's success callback and as the return value.
 */
package com.meituan.msi.api.batteryinfo;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiCallContext;

public class BatteryOptimizationsApi implements IMsiApi {

    @MsiApiMethod(name = "isIgnoringBatteryOptimizations", response = BatteryOptimizationsResponse.class)
    public BatteryOptimizationsResponse isIgnoringBatteryOptimizations(ApiCallContext apiCallContext) {
        // Starts as true, so releases below API 23, where the query is skipped, report the app as
        // exempt; only a missing power service yields false.
        boolean isIgnoring = true;
        PowerManager powerManager = (PowerManager) MsiEnvironment.getAppContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(apiCallContext.getContext().getPackageName());
            }
        } else {
            isIgnoring = false;
        }

        BatteryOptimizationsResponse response = new BatteryOptimizationsResponse();
        response.isIgnoring = isIgnoring;
        apiCallContext.onSuccess(response);
        return response;
    }
}
