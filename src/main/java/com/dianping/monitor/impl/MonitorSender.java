package com.dianping.monitor.impl;

import android.content.Context;

import com.dianping.monitor.MonitorLog;
import com.dianping.monitor.MonitorSwitch;
import com.sankuai.android.jarvis.ThreadManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Collects monitor records as log lines and posts them in batches to the monitor server, one
 * request per category, line format and union id.
 */
class MonitorSender {
    private static final int BATCH_SIZE = 20;
    private static final Executor EXECUTOR = ThreadManager.newExecutor("monitor-sender");

    private final int bizId;
    private final Map<String, List<MonitorRecord>> pending = new LinkedHashMap<>();
    private int count;

    private MonitorSender(int bizId) {
        this.bizId = bizId;
    }

    static MonitorSender create(Context context, int bizId, BaseMonitor monitor) {
        return new MonitorSender(bizId);
    }

    void send(MonitorRecord record) {
        if (!MonitorSwitch.isEnabled("base")) {
            return;
        }
        boolean full;
        synchronized (pending) {
            List<MonitorRecord> list = pending.get(record.groupInfo.key());
            if (list == null) {
                list = new ArrayList<>();
                pending.put(record.groupInfo.key(), list);
            }
            list.add(record);
            full = ++count >= BATCH_SIZE;
        }
        if (full) {
            flush();
        }
    }

    void flush() {
        final List<List<MonitorRecord>> groups;
        synchronized (pending) {
            groups = new ArrayList<>(pending.values());
            pending.clear();
            count = 0;
        }
        if (groups.isEmpty()) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (List<MonitorRecord> group : groups) {
                    post(group);
                }
            }
        });
    }

    private void post(List<MonitorRecord> group) {
        RecordMeta meta = group.get(0).groupInfo;
        StringBuilder body = new StringBuilder();
        for (MonitorRecord r : group) {
            body.append(MonitorRecord.toLogLine(r)).append('\n');
        }
        HttpURLConnection c = null;
        try {
            String url = CatConfig.getMonitorUrl() + "v=" + meta.version + "&p=" + bizId
                    + "&unionId=" + URLEncoder.encode(meta.unionId, "UTF-8")
                    + (meta.category == null ? "" : "&c=" + URLEncoder.encode(meta.category, "UTF-8"));
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (c.getResponseCode() / 100 != 2) {
                MonitorLog.logError("MonitorSender", "send failed: " + c.getResponseCode());
            }
        } catch (Exception e) {
            MonitorLog.logException(e);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
