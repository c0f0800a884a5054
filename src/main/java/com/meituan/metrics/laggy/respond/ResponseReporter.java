/*
 * Measures the time from a response begin to its end and logs each sampled duration to BabelLogger
 * as a metricx.response.duration event, tagged with the tech stack, the page name and the
 * accumulated page extras. Page changes set currentStack and draw a fresh sampling decision
 * through updatePage. A native response keeps one start in pendingStartTime; a delayed what=0
 * message reports reportTimeoutMs unless an end clears the start first, and both paths lock the
 * reporter. An mrn response is tracked by message id in the handler's pendingMessages set, so only
 * the first of end or timeout to remove the id reports.
 */
package com.meituan.metrics.laggy.respond;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.utils.MetricsLogger;
import com.meituan.metrics.laggy.respond.model.ResponseModel;
import com.meituan.metrics.util.thread.ThreadPool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

public final class ResponseReporter extends ResponseListener {
    private static final ResponseReporter instance = new ResponseReporter();
    /**
     * stackId of the latest mrn begin, used by isNearFrame; Long.MAX_VALUE before any begin.
     */
    private long lastEventTime = Long.MAX_VALUE;
    // 存负的开始时间, 加上结束时间即为耗时
    private volatile long pendingStartTime = Long.MIN_VALUE;
    /**
     * Both the delay before an unanswered begin is reported and the duration reported for it: 3000
     * ms.
     */
    private static int reportTimeoutMs = 1000 * 3;
    // 上报服务开关
    private static boolean reportEnabled = false;
    // 上报采样率
    private static double defaultSampleRate;
    /**
     * Per-page sample rates keyed by page name; when null, or when a page has no entry,
     * defaultSampleRate applies.
     */
    private static Map<String, Double> sampleRates;

    /**
     * Values go into message arg1 so the handler can tell which stack a timeout belongs to and map
     * it to a source key.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TechStackId {
        int NATIVE = 0;
        int MRN = 1;
        int MMP = 2;
        int MSC = 3;
        int MSC_NATIVE = 8;
        int MSC_REACT_NATIVE = 9;
        int TITANS = 4;
        int PICASSO = 5;
        int MSC_WEBVIEW = 7;
        int OTHERS = 6;
    }

    private String nativePageName = "";

    private String mrnPageName = "";

    private final ReportHandler handler = new ReportHandler(ThreadPool.getInstance().getLooper());
    /**
     * Static stack label: native, mrn or a model's tech stack; null until the first page event.
     */
    private static String currentStack;
    /**
     * Values are stored as their toString and keys are never removed, so extras from earlier pages
     * stay on later reports unless overwritten.
     */
    private final Map<String, Object> extraInfo = new ConcurrentHashMap<>();
    /**
     * Drawn again on every updatePage for the matching source; shouldSkip reads them.
     */
    private static boolean nativeSampled, mrnSampled;

    private static void initRandom() {
        if (random != null) {
            return;
        }
        random = ThreadLocalRandom.current();
    }

    static {
        initRandom();
    }

    /**
     * random has no initializer, so reaching this declaration does not undo the value the earlier
     * static block assigned.
     */
    private static Random random;

    private ResponseReporter() {
    }

    static void resetToNative() {
        currentStack = "native";
    }

    public static ResponseReporter getInstance() {
        return instance;
    }

    @Override
    public boolean isEnabled() {
        return reportEnabled;
    }

    /**
     * Acts only on the first model after a native page: switching to mrn makes later models
     * ignored until the stack changes again. The page name joins biz, entry and component, so "a",
     * "b", "c" becomes "a-b-c".
     */
    @Override
    public void onResponseModel(int activityHash, ResponseModel model) {
        if (!isEnabled()) {
            return;
        }
        if (!"native".equals(currentStack)) {
            return;
        }

        // 切换到 mrn
        currentStack = "mrn";
        String pageName = String.format("%s-%s-%s", model.getBiz(), model.getEntry(), model.getComponent());
        Map<String, Object> extra = new HashMap<>();
        extra.put("bundleVersion", model.getBundleVersion());
        updatePage("mrn", pageName, extra);
    }

    /**
     * currentStack is set even when reporting is off; updatePage checks reportEnabled itself.
     */
    @Override
    public void onRecordModel(ResponseModel model) {
        currentStack = model.getTechStack();
        updatePage(currentStack, model.getPageName(), model.getExtras());
    }

    @Override
    public void onPageEnter(String path, int activityId) {
        currentStack = "native";
        updatePage("native", path, null);
    }

    @Override
    public void onResponseEnd(int activityHash, long stackId) {
        if (shouldSkip("mrn")) {
            return;
        }
        // 消息 id 取 stackId 低 30 位再加 3
        int msgId = (int) (0x3fffffffL & stackId) + 3;
        // If the timeout has already removed the id, this end is dropped, so each begin is
        // reported at most once.
        if (handler.pendingMessages.remove(msgId)) {
            handler.removeMessages(msgId);
            reportResponseTime(stackId, "mrn");
        }
    }

    @Override
    public void onResponseBegin(int activityHash, long stackId) {
        if (shouldSkip("mrn")) {
            return;
        }
        lastEventTime = stackId;
        // mrn event begin
        int msgId = (int) (stackId & 0x3fffffffL) + 3;
        // Added before the message is sent, so an end arriving before the timeout still finds the
        // id.
        handler.pendingMessages.add(msgId);
        Message message = Message.obtain(handler);
        message.what = msgId;
        message.arg1 = TechStackId.MRN;
        handler.sendMessageDelayed(message, reportTimeoutMs);
    }

    /**
     * Example: a begin at stackId 1000 stored -1000; an end at uptime 1250 gives 250. A negative
     * sum is discarded and the pending start is cleared.
     */
    @Override
    public synchronized void onNativeResponseEnd(int activityHash, long stackId) {
        if (shouldSkip("native")) return;
        // 如果当前的begin start 不存在， 应该忽略
        if (pendingStartTime == Long.MIN_VALUE) return;
        handler.removeMessages(0);
        pendingStartTime += SystemClock.uptimeMillis();
        if (pendingStartTime < 0) {
            pendingStartTime = Long.MIN_VALUE;
            return;
        }
        reportNativeDuration(pendingStartTime);
    }

    /**
     * A new start is taken only when none is pending, stackId is not negative and it is not just
     * before the last mrn begin, so while one is pending the earliest start wins. Cross-stack
     * pages never start native timing.
     */
    @Override
    public void onNativeResponseBegin(int activityHash, long stackId) {
        if (shouldSkip("native")) {
            return;
        }
        if (RespondLaggyManager.isCrossStack(currentStack)) {
            return;
        }
        // 使用markStart机制计算native 耗时
        if (pendingStartTime == Long.MIN_VALUE && (stackId >= 0) && !isNearFrame(stackId)) {
            Message message = Message.obtain(handler);
            message.arg1 = TechStackId.NATIVE;
            message.what = 0;
            // Timeout for this start; onNativeResponseEnd removes it by what 0.
            handler.sendMessageDelayed(message, reportTimeoutMs);
            pendingStartTime = -stackId;
        }
    }

    /**
     * The mrn source updates the mrn slots; any other source, including tech stacks from
     * onRecordModel, updates the native slots. Each call draws a new sampling decision that holds
     * until the next call.
     */
    public void updatePage(String source, String path, @Nullable Map<String, ? extends Object> extras) {
        if (!reportEnabled) {
            return;
        }
        // 设置当前页面的 采样状态
        if ("mrn".equals(source)) {
            mrnSampled = isSampled(path);
            mrnPageName = path;
        } else {
            nativeSampled = isSampled(path);
            nativePageName = path;
        }

        // 保存页面属性,目前的实现是一直保存当前属性
        if (extras == null) {
            return;
        }
        for (Map.Entry<String, ? extends Object> entry : extras.entrySet()) {
            String k = entry.getKey();
            Object v = entry.getValue();
            // Null keys or values are skipped, so a null value never overwrites an existing extra.
            if (k == null || v == null) {
                continue;
            }
            extraInfo.put(entry.getKey(), v.toString());
        }
    }

    /**
     * stackId is taken as the begin's uptime in ms: stackId 5000 with uptime 5400 reports 400.
     */
    public void reportResponseTime(long stackId, String source) {
        long delta = SystemClock.uptimeMillis() - stackId;
        reportIfSampled(delta, source, null);
    }

    private String getPageName(String source) {
        if ("mrn".equals(source)) {
            return mrnPageName;
        }

        return nativePageName;
    }

    private static double getSampleRate(String pageName) {
        if (sampleRates == null) {
            return defaultSampleRate;
        }

        Double rate = sampleRates.get(pageName);
        if (rate != null) {
            return rate;
        }

        return defaultSampleRate;
    }

    private boolean shouldSkip(String source) {
        if (!reportEnabled) {
            return true;
        }
        if ("mrn".equals(source)) {
            return !mrnSampled;
        }
        return !nativeSampled;
    }

    /**
     * A rate of 0 or below is never sampled. A rate of 1 or more is always sampled, because
     * nextDouble is below 1. A rate of 0.1 keeps about one page in ten.
     */
    private boolean isSampled(String digest) {
        double rate = getSampleRate(digest);
        if (Double.compare(rate, 0) <= 0) {
            return false;
        }

        return random.nextDouble() < rate;
    }

    /**
     * frameInterval is 1000. True when stackId lies 1 to 999 below the last mrn begin; with
     * lastEventTime still at Long.MAX_VALUE, delta is huge and this is false.
     */
    private boolean isNearFrame(long stackId) {
        long delta = lastEventTime - stackId;
        long frameInterval = TimeUnit.MICROSECONDS.toNanos(1);
        return delta > 0 && delta < frameInterval;
    }

    /**
     * pendingStartTime is cleared on both paths, so the next native begin can start.
     */
    private void reportNativeDuration(long duration) {
        if (shouldSkip("native")) {
            pendingStartTime = Long.MIN_VALUE;
            return;
        }
        report(duration, "native", null);
        pendingStartTime = Long.MIN_VALUE;
    }

    private void reportIfSampled(long duration, String source, @Nullable Map<String, Object> tags) {
        if (shouldSkip(source)) {
            return;
        }

        report(duration, source, tags);
    }

    /**
     * Tags are copied first, then extraInfo, then techStack and pageName, so a later key
     * overwrites an earlier one of the same name.
     */
    private void report(long duration, String source, @Nullable Map<String, Object> tags) {
        Log.Builder builder = new Log.Builder("")
                .value(duration)
                .tag("metricx.response.duration")
                .reportChannel("m0")
                .lv4LocalStatus(true);
        Map<String, Object> extra;
        if (tags == null) {
            extra = new HashMap<>();
        } else {
            extra = new HashMap<>(tags);
        }
        extra.putAll(this.extraInfo);
        extra.put("techStack", source);
        extra.put("pageName", getPageName(source));
        builder.optional(extra);
        BabelLogger.log(builder.build());
        MetricsLogger.getInstance().log("reportWithResponseTime", duration);
    }

    static class ReportHandler extends Handler {
        // 等待 end 的消息 id
        private final Set<Integer> pendingMessages = new ConcurrentSkipListSet<>();

        private ReportHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // native begin case
            if (msg.arg1 == TechStackId.NATIVE) {
                // Native timeout: reports reportTimeoutMs and clears pendingStartTime, unless an end
                // already cleared it.
                ResponseReporter reporter = ResponseReporter.getInstance();
                synchronized (reporter) {
                    if (reporter.pendingStartTime != Long.MIN_VALUE) {
                        reporter.reportNativeDuration(reportTimeoutMs);
                    }
                }
                return;
            }
            // An mrn timeout reports only if its id is still pending; the duration is
            // reportTimeoutMs and the source key comes from arg1.
            if (pendingMessages.remove(msg.what)) {
                String sourcekey = "";
                switch (msg.arg1) {
                    case TechStackId.MRN:
                        sourcekey = "mrn";
                        break;
                    case TechStackId.MSC:
                        sourcekey = "msc";
                        break;
                    case TechStackId.PICASSO:
                        sourcekey = "picasso";
                        break;
                    case TechStackId.MSC_WEBVIEW:
                        sourcekey = "mp-webview";
                        break;
                    case TechStackId.MSC_NATIVE:
                        sourcekey = "mp-native";
                        break;
                    case TechStackId.MSC_REACT_NATIVE:
                        sourcekey = "react-native";
                        break;
                    default:
                        sourcekey = "others";
                        break;
                }
                ResponseReporter.getInstance().reportIfSampled(reportTimeoutMs, sourcekey, null);
            }
        }
    }
}
