package com.meituan.msi.api.batteryinfo;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class BatteryOptimizationsResponse {
    public boolean isIgnoring;
}
