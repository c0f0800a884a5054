// Stand-in for the web container's service protocol: the statistic of one bridge call.
package com.sankuai.titans.protocol.services.statisticInfo;

public class BridgeStatisticInfo extends StatisticInfo {
    public BridgeStatisticInfo setUrl(String url) {
        values.put("url", url);
        return this;
    }

    public BridgeStatisticInfo setSource(String source) {
        values.put("source", source);
        return this;
    }

    public BridgeStatisticInfo setMethod(String method) {
        values.put("method", method);
        return this;
    }

    public BridgeStatisticInfo setBusiness(String business) {
        values.put("business", business);
        return this;
    }

    public BridgeStatisticInfo setStatus(String status) {
        values.put("status", status);
        return this;
    }

    public BridgeStatisticInfo setArgs(String args) {
        values.put("args", args);
        return this;
    }

    public BridgeStatisticInfo setCallbackId(String callbackId) {
        values.put("callbackId", callbackId);
        return this;
    }
}
