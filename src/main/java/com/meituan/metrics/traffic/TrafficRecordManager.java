/*
 * Keeps in-progress traffic records in a concurrent map keyed by integer id. Records are forwarded
 * through one static handler that runs on a "metrics-traffic" scheduled executor. sendRecord posts
 * a record to that handler with code 1001. Each time the app goes to the background, a cleanup
 * task is posted to the same handler. That task evicts records started 30 minutes or more earlier.
 * Before eviction, it first processes those with request bytes when reporting is enabled.
 */
package com.meituan.metrics.traffic;

import android.content.Context;

import com.meituan.android.common.metricx.helpers.AppStateMonitor;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.trace.MTWebviewSummaryTrafficTrace;
import com.sankuai.android.jarvis.ThreadManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TrafficRecordManager implements AppStateMonitor.BackgroundListener {

    private static volatile TrafficRecordManager INSTANCE;
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * Static, so every caller shares one handler and one executor, and their messages run in the
     * order the executor gives them.
     */
    public static final TrafficRecordProcessHandler processHandler = new TrafficRecordProcessHandler(ThreadManager.newScheduledExecutor("metrics-traffic"));

    private final ConcurrentHashMap<Integer, TrafficRecord> records = new ConcurrentHashMap<>();
    private  volatile AtomicBoolean reportEnabled = new AtomicBoolean(false);

    private final MTWebviewSummaryTrafficTrace webviewTrace = new MTWebviewSummaryTrafficTrace();

    private TrafficRecordManager() {
    }

    public static TrafficRecordManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TrafficRecordManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TrafficRecordManager();
                }
            }
        }
        return INSTANCE;
    }

    void sendRecord(TrafficRecord record) {
        // Code 1001 makes the handler call TrafficProcessor.processRecord with this record.
        processHandler.sendMessage(1001, record);
    }

    // 清理开始超过 30 分钟的请求记录
    private Runnable timeoutCleaner = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // Expired ids are gathered during the scan and removed only after it finishes.
            ArrayList<Integer> expiredIds = new ArrayList<>();
            for (Integer recordId : records.keySet()) {
                // This may return null if another thread removed the entry after the key set was
                // read; such ids are skipped.
                TrafficRecord record = records.get(recordId);
                // 1800000 ms is 30 minutes. A record started at time t counts as expired at
                // exactly t + 1800000, because the test uses >=.
                if (record != null && currentTime - record.startTime >= 1800000L) {
                    expiredIds.add(recordId);
                    // A record whose request body and header sizes sum to 0 is evicted without
                    // processing. Others are processed directly with code 1000, not through the
                    // handler.
                    if (reportEnabled.get() && record.requestBodySize + record.requestHeaderSize > 0L) {
                        Context context = MetricsManager.getInstance().getContext();
                        TrafficProcessor.getInstance().processRecord(context, record, 1000);
                    }
                }
            }
            for (Integer recordId : expiredIds) {
                records.remove(recordId);
            }
        }
    };

    @Override
    public void onBackground() {
        // Drops any cleaner still queued on the handler before posting a new one, so quick
        // repeated background switches do not stack up scans.
        processHandler.removeCallbacks(this.timeoutCleaner);
        processHandler.post(this.timeoutCleaner, " cleanUpTimeOutRequestRecordsOnBackground");
    }
}
