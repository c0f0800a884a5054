/*
 * Carries the outcome of serving one offline resource: either an error message alone, or the
 * matched resource with the WebResourceResponse built for it. withTimeCost returns the same object
 * so it can be chained onto a constructor call, and the time stays 0 if it is never set.
 */
package com.dianping.titans.offline.entity;

import android.webkit.WebResourceResponse;

public class OfflineResponse {

    public WebResourceResponse response;
    public OfflineResource request;
    public String errorMessage;
    private long timeCost;

    public OfflineResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public OfflineResponse(OfflineResource request, WebResourceResponse response) {
        this.request = request;
        this.response = response;
    }

    public long getTimeCost() {
        return timeCost;
    }

    public OfflineResponse withTimeCost(long timeCost) {
        this.timeCost = timeCost;
        return this;
    }
}
