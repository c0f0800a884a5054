package com.meituan.android.common.statistics.channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The fields sent with every report (app, channel, device, location ...). */
public class CommonParams {
    private final Map<String, String> params = new ConcurrentHashMap<>();

    public Map<String, String> getParamMap() {
        return params;
    }
}
