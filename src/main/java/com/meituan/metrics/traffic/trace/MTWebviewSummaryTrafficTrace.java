/*
 * Restricts the aggregate trace to traffic from the in-app WebView. Records are kept only when
 * their detail source is "mtWebview", and kept records are summed under the name
 * "mtwebviewSummary".
 */
package com.meituan.metrics.traffic.trace;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.metrics.traffic.TrafficRecord;

import java.util.ArrayList;

public class MTWebviewSummaryTrafficTrace extends AggregateTrafficTrace {

    private final Gson gson = new Gson();

    public MTWebviewSummaryTrafficTrace() {
        super("mtwebviewSummary");
    }

    @Override
    public void addRecord(final TrafficRecord record, final int ignore) {
        // A record with no detail is skipped before its source is read. TextUtils.equals also
        // treats a null source as a mismatch rather than throwing.
        if (record.getDetail() == null || !TextUtils.equals("mtWebview", record.getDetail().source)) {
            return;
        }

        super.addRecord(record, ignore);
    }

    private class ResourceUnit {
        long size;
        String url = "";
        String referer = "";
        int times;
        boolean finished;
    }

    private class MTWebviewTrafficUnit {
        long total_size;
        int count;
        ArrayList<ResourceUnit> resources;
    }
}
