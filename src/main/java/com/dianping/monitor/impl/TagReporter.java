package com.dianping.monitor.impl;

import android.content.Context;

import com.dianping.monitor.MonitorLog;
import com.sankuai.android.jarvis.ThreadManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reports a named event with its tags to the monitor server. */
class TagReporter {
    private static final Executor EXECUTOR = ThreadManager.newExecutor("monitor-tags");
    private final int bizId;

    private TagReporter(int bizId) {
        this.bizId = bizId;
    }

    static TagReporter getInstance(Context context, int bizId, String name) {
        return new TagReporter(bizId);
    }

    void report(final String name, final List<String> tags) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection c = null;
                try {
                    JSONObject body = new JSONObject();
                    body.put("name", name);
                    body.put("tags", new JSONArray(tags));
                    body.put("ts", System.currentTimeMillis());
                    c = (HttpURLConnection) new URL(CatConfig.getMonitorUrl() + "tag=1&p=" + bizId).openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    OutputStream out = c.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    c.getResponseCode();
                } catch (Exception e) {
                    MonitorLog.logException(e);
                } finally {
                    if (c != null) {
                        c.disconnect();
                    }
                }
            }
        });
    }
}
