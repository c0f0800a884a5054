// Stand-in for the web container's service protocol: one statistic as name/value pairs.
package com.sankuai.titans.protocol.services.statisticInfo;

import java.util.HashMap;
import java.util.Map;

public class StatisticInfo {
    protected final Map<String, Object> values = new HashMap<>();

    public Map<String, Object> getValues() {
        return values;
    }
}
