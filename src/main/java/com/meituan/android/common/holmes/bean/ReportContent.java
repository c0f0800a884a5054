/*
 * Bundles one report: an optional network result, lists of instant and method results, and the set
 * of ids they cover. Every field is null until its setter runs, and the public version field is 1
 * unless reassigned.
 */
package com.meituan.android.common.holmes.bean;

import java.util.List;
import java.util.Set;

public class ReportContent {
    public int version = 1;
    private NetworkResult networkResult;
    private List<InstantResult> instantResults;
    /**
     * Uses the raw MethodResult type, so results with any value type fit in one list.
     */
    private List<MethodResult> methodResults;
    private Set<String> ids;

    public Set<String> getIds() {
        return ids;
    }

    public List<InstantResult> getInstantResults() {
        return instantResults;
    }

    public List<MethodResult> getMethodResults() {
        return methodResults;
    }

    public NetworkResult getNetworkResult() {
        return networkResult;
    }

    public void setIds(Set<String> ids) {
        this.ids = ids;
    }

    public void setInstantResults(List<InstantResult> instantResults) {
        this.instantResults = instantResults;
    }

    public void setMethodResults(List<MethodResult> methodResults) {
        this.methodResults = methodResults;
    }

    public void setNetworkResult(NetworkResult networkResult) {
        this.networkResult = networkResult;
    }
}
