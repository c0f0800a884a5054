/*
 * Tracks a single tunnel request from creation to result. The constructor snapshots the URL and
 * estimates the payload size from the request parameters. Callers then fill in timing, retry
 * count, connection and result. Name/value extras can be appended and rendered as one string, for
 * example for logging.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.tnold.TNBaseConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetworkTask {
    public final String url;
    public final RequestParams requestData;
    public TNBaseConnection connection;

    public long startTime;
    public long endTime;
    public final long createTime;
    public int retryCount;

    public String tag = "";
    public ResponseData result;
    public final int payloadSize;

    public List<ExtraEntry> extras;

    public NetworkTask(RequestParams requestData) {
        this.url = requestData.url;
        this.requestData = requestData;
        // createTime is fixed at construction, while startTime and endTime are left for callers to
        // set.
        this.createTime = TimeUtils.now();

        //当前大小
        int size = 0;
        Map<String,String> header =  requestData.headers;
        if(header != null){
            size += header.toString().length();
        }

        byte[] body = requestData.body;
        if(body != null){
            size += body.length;
        }
        this.payloadSize = size;
    }

    /**
     * The list is created on first use, so extras stays null until something is added.
     */
    public void addExtra(String name, String value) {
        if (extras == null) {
            extras = new ArrayList<>();
        }
        extras.add(new ExtraEntry(name, value));
    }

    /**
     * Renders each entry as "name:value;". For example, (k, v) and (x, y) give "k:v;x:y;". The
     * result is "" when nothing was added.
     */
    public String getExtrasString() {
        if (extras == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ExtraEntry e : extras) {
            sb.append(e.name).append(":").append(e.value).append(";");
        }
        return sb.toString();
    }

    public long getTimeout() {
        // Falls back to 25000 ms when there are no request parameters. Otherwise it returns the
        // request's own timeout.
        return requestData == null ? 25000 : requestData.timeoutMillis;
    }

    public static class ExtraEntry {
        public String name;
        public String value;

        public ExtraEntry(String n, String v) {
            this.name = n;
            this.value = v;
        }
    }
}
