/*
 * Measures frame rate for one page, scroll or custom key from per-frame FrameMetrics and writes
 * average and minimum fps as metric JSON. Each frame goes through onFrame, which picks a recorder
 * by API level that feeds addFrameTiming. addFrameTiming groups frames into time windows, derives
 * each frame's delay for recordDelay, and takes a minimum frame count per second of active time.
 * finish closes the last window and turns the counters into fps and delay ratios; updateFps,
 * accumulateFrames and computeAverages offer a separate count-based path. reset clears the
 * per-measurement counters, and the constructor reads remote config into the inherited state.
 */
package com.meituan.metrics.sampler.fps;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.FrameMetrics;

import com.meituan.metrics.config.RemoteConfigManager;
import com.meituan.metrics.sampler.AbstractSampler;
import com.meituan.metrics.util.EventJsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FpsSampler extends AbstractSampler {
    private final String name;
    private final String type;

    /**
     * Delay baseline for recordDelay; only the part of a frame's delay above it counts as extra
     * delay.
     */
    private double lastFrameDelay;
    /**
     * Sentinel until a full second of active time has been sampled; isValid rejects the event
     * while it is still Integer.MAX_VALUE.
     */
    public double minFps = Integer.MAX_VALUE;
    public int startFrames = 0;
    public long startTime = 0;
    public double jitterSum = 0;
    //预期帧时间累计
    public double expectedFrameTime = 0;
    @Deprecated
    public int legacyCount = 0;
    //总延迟
    public double totalDelay = 0;
    //高延迟总和
    public double frozenDelay = 0;
    @Deprecated
    public int legacyFrozenCount = 0;
    protected long lastFrameTime = 0;
    protected long accumulated = 0;
    /**
     * Frames seen by onFrame since the last reset; finish divides it by activeDuration.
     */
    protected int frameCount;
    protected double avgDelay;
    protected double avgFrozenDelay;
    // 屏幕刷新率
    private int refreshRate;
    int sampleScale = 1;
    protected double smoothness = -1;
    private double fps = 0;
    private int lastFrameCount;
    private float avgFrameMs;
    private float frameIntervalMs;
    /**
     * Nanoseconds per frame at the current rate, e.g. 60 Hz gives 16666666; zero when built
     * without a refresh rate.
     */
    long frameIntervalNs;
    private long lastFrameNs = 0;
    /**
     * Volatile so the write in finish is seen by other threads reading it.
     */
    public volatile boolean running;
    private long totalDuration;
    private int totalFrames;

    /**
     * Sum of closed window spans in nanoseconds, used as the denominator for the fps and delay
     * ratios.
     */
    private long activeDuration = 0;
    /**
     * Zero means no frame has been recorded since reset; addFrameTiming treats that first frame
     * specially.
     */
    private long windowStart = 0;
    private long windowEnd = 0;
    private long offsetTime = 0;
    private long lastExpectedFrameTime = 0;
    /**
     * Span a window must exceed before the next per-second minimum is taken. It starts at one
     * second and shrinks by each closed window, so the check follows active time across windows.
     */
    private long totalSumFpsTime = Math.round(1E09F);

    public FpsSampler(String type, String name) {
        this.name = name;
        this.type = type;
        initConfig();
    }

    /**
     * Example: 60 Hz gives 16.67 ms and 16666666 ns, and the millisecond value also seeds the
     * delay baseline.
     */
    public FpsSampler(String type, String name, int refreshRate) {
        this(type, name);
        this.refreshRate = refreshRate;
        this.frameIntervalMs = 1000f / refreshRate;
        this.frameIntervalNs = (long) (1000000000f / refreshRate);
        this.lastFrameDelay = frameIntervalMs;
    }

    private void updateRefreshRate() {
        // Only samplers built with a rate above 70 Hz re-read the current rate on every frame, so
        // their intervals follow whatever FpsUtil reports now.
        if (refreshRate > 70) {
            int currentRate = FpsUtil.getRefreshRate();
            frameIntervalMs = 1000f / currentRate;
            frameIntervalNs = (long) (1000000000f / currentRate);

            accumulated += currentRate;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void recordFrameApi24(FrameMetrics frameMetrics, long frameDuration, int frameIndex) {
        // The start is estimated as now minus the frame duration, and windowEnd is passed as the
        // vsync time, so the next gap check measures from the previous frame's end.
        addFrameTiming(SystemClock.elapsedRealtimeNanos() - frameDuration, windowEnd, frameDuration, frameIndex);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void recordFrameApi26(FrameMetrics frameMetrics, long frameDuration, int frameIndex) {
        long vsyncTime = frameMetrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP);
        // The intended vsync serves as the frame start, and the actual vsync becomes the reference
        // for the next frame's gap check.
        addFrameTiming(frameMetrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP), vsyncTime, frameDuration, frameIndex);
    }

    @SuppressLint("WrongConstant")
    @RequiresApi(Build.VERSION_CODES.S)
    private void recordFrameApi31(FrameMetrics frameMetrics, long frameDuration, int frameIndex) {
        long vsyncTime = frameMetrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP);
        long intendedVsyncTime = frameMetrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP);
        if (frameDuration > 1099511627776L) {
            // an implausibly large duration is corrected by the GPU duration
            frameDuration = frameDuration - frameMetrics.getMetric(FrameMetrics.GPU_DURATION) + offsetTime;
        } else if (offsetTime == 0) {
            // Captured once, from the first GPU duration under the limit while no offset is
            // stored; later oversized durations reuse it in the correction above.
            long gpuDuration = frameMetrics.getMetric(FrameMetrics.GPU_DURATION);
            if (gpuDuration < 1073741824L) {
                offsetTime = gpuDuration;
            }
        }
        // The longest duration is tracked here because onFrame returns before its own update on
        // API 31 and later.
        if (frameDuration > lastFrameTime) {
            lastFrameTime = frameDuration;
        }
        addFrameTiming(intendedVsyncTime, vsyncTime, frameDuration, frameIndex);
    }

    private void addFrameTiming(long frameStartTime, long vsyncTime, long durationNs, int frameIndex) {
        long actualStartTimeStamp = frameStartTime;
        long interval;
        // advance to the first expected vsync after the frame has finished
        do {
            // Example at 16.67 ms per frame, start 0 and duration 40 ms: the stamp steps to 16.67
            // and 33.33, then stops at 50 ms, since 40 minus 50 is below 7812.5 ns. With
            // frameIntervalNs 0 the loop runs once.
            interval = frameIntervalNs;
            actualStartTimeStamp += interval;
        } while (interval > 0 && frameStartTime + durationNs - actualStartTimeStamp > 7812.5F);
        long start = windowStart;
        float delayMs;
        // First frame after reset: it opens a window and counts its whole duration as delay.
        if (start == 0) {
            windowStart = frameStartTime;
            delayMs = durationNs / 1000000f;
        } else if (frameIndex > 0 || frameStartTime - lastFrameNs > 4.1666668E07F) {
            // a new window starts: close the previous one
            long end = windowEnd;
            // A non-zero frameIndex or a vsync gap over 41.67 ms closes the window. Its span goes
            // to activeDuration and comes off the per-second threshold.
            activeDuration += end - start;
            totalSumFpsTime -= end - start;
            delayMs = durationNs / 1000000f;
            windowStart = frameStartTime;
        } else {
            // Within a window the delay is the step between consecutive expected vsyncs; 50 ms to
            // 66.67 ms gives 16.67 ms.
            delayMs = (actualStartTimeStamp - lastExpectedFrameTime) / 1000000f;
        }

        recordDelay(delayMs);
        lastFrameNs = vsyncTime;
        lastExpectedFrameTime = actualStartTimeStamp;

        windowEnd = frameStartTime + durationNs;
        long period = totalSumFpsTime;
        // Example: a first window that lasts 0.6 s and then closes leaves the threshold at 0.4 s.
        // The next window is sampled once it spans 0.4 s, which makes one second of active time in
        // total.
        if (windowEnd - windowStart > period) {
            // frames drawn during the last second give the minimum fps
            int frames = frameCount;
            // E.g. 58 frames counted at the first crossing, with lastFrameCount 0, sets minFps to
            // 58.
            if (frames - lastFrameCount < minFps) {
                minFps = frames - lastFrameCount;
            }
            lastFrameCount = frames;
            // The threshold grows by one second from its current value, so the next minimum covers
            // the following second of the same window.
            totalSumFpsTime = period + Math.round(1E09F);
        }
    }

    private void initConfig() {
        // Nothing changes when type or name is empty; an unknown type returns before touching
        // state.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)) {
            int configState = 2;
            switch (type) {
                case "page":
                    if (!RemoteConfigManager.getInstance().isFpsPageEnabled(name)) {
                        configState = -1;
                    }
                    break;
                case "scroll":
                    if (!RemoteConfigManager.getInstance().isFpsScrollEnabled(name)) {
                        configState = -1;
                    }
                    break;
                case "custom":
                    if (!RemoteConfigManager.getInstance().isFpsCustomKeyEnabled(name)) {
                        configState = -1;
                    }
                    break;
                default:
                    return;
            }
            // The inherited state ends as 2 when remote config enables this type and name, and as
            // -1 otherwise.
            state = configState;
        }
    }


    @Override
    public void buildJson(JSONObject jsonObject) throws JSONException {
        // Caps the average at the refresh rate and writes the capped value back to fps; a
        // refreshRate of 0 applies no cap.
        if (fps > refreshRate && refreshRate > 0) {
            fps = refreshRate;
        }
        // decimalFormat keeps at most two decimals, e.g. 59.876 becomes 59.88; an unknown type, or
        // custom with no name, yields an empty metrics array.
        JSONArray metrics = new JSONArray();
        JSONObject tagJson = new JSONObject();
        if (TextUtils.equals("page", type)) {
            tagJson.put("pageName", name);
            metrics.put(EventJsonBuilder.buildEvent("mobile.fps.page.avg.v2", decimalFormat.format(fps), tagJson, timestamp));
            metrics.put(EventJsonBuilder.buildEvent("mobile.fps.page.min.v2", decimalFormat.format(minFps), tagJson, timestamp));
        } else if (TextUtils.equals("scroll", type)) {
            tagJson.put("pageName", name);
            metrics.put(EventJsonBuilder.buildEvent("mobile.fps.scroll.avg.v2", decimalFormat.format(fps), tagJson, timestamp));
            metrics.put(EventJsonBuilder.buildEvent("mobile.fps.scroll.min.v2", decimalFormat.format(minFps), tagJson, timestamp));
        } else if (TextUtils.equals("custom", type) && !TextUtils.isEmpty(name)) {
            tagJson.put("key", name);
            metrics.put(EventJsonBuilder.buildEvent("mobile.fps.custom.avg.v2", decimalFormat.format(fps), tagJson, timestamp));
            metrics.put(EventJsonBuilder.buildEvent("mobile.fps.custom.min.v2", decimalFormat.format(minFps), tagJson, timestamp));
        }
        jsonObject.put("metrics", metrics);
    }

    @Override
    public String getKey() {
        return name;
    }

    @Override
    public boolean isValid() {
        // Valid only once fps is a positive number and minFps has been set by a per-second sample
        // or by finish.
        return !Double.isNaN(fps) && fps > 0 && minFps != Integer.MAX_VALUE;
    }

    /**
     * Averages over the span since startTime and startFrames: 120 frames over 2e9 ns gives 60 fps
     * and 16.67 ms per frame. A span with no time or no frames leaves both fields unchanged.
     */
    public void updateFps(long currentTime, int currentFrameCount) {
        long duration = currentTime - startTime;
        int count = currentFrameCount - startFrames;
        if (duration > 0 && count > 0) {
            // fps为当前平均fps，并非是标准定义的瞬时fps
            fps = 1000_000_000f * count / duration;
            // avgFrameMs为当前平均帧延迟（实际每帧帧率相差较大），并非瞬时帧延迟
            avgFrameMs = duration / 1000_000f / count;
            // 当前是根据平均fps 就线性推算出平均 每一帧的延迟时间
        }
    }

    void accumulateFrames(long currentTime, int currentFrameCount) {
        // Adds the span since startTime to the running totals for computeAverages, skipping spans
        // with no time or no frames.
        long duration = currentTime - startTime;
        int count = currentFrameCount - startFrames;
        if (duration > 0 && count > 0) {
            totalDuration += duration;
            totalFrames += count;
        }
    }

    void computeAverages() {
        if (totalDuration > 0 && totalFrames > 0) {
            fps = totalFrames * 1000000000f / totalDuration;
            // fps为当前平均fps，并非是标准定义的瞬时fps
            avgFrameMs = totalDuration / 1000_000f / totalFrames;
            // avgFrameMs为当前平均帧延迟（实际每帧帧率相差较大），并非瞬时帧延迟

        }
        if (activeDuration > 0) {
            // Example: 100 frames at 16.67 ms against 2e9 ns of active time gives about 0.17; the
            // result is floored at 0.
            smoothness = 1 - expectedFrameTime / activeDuration;
            smoothness = Math.max(0, smoothness);
        }
    }

    void recordDelay(double delay) {
        // Only the part of a delay above the previous baseline counts, so steady delays add
        // nothing. Example: baseline 16.67 and delay 70 adds 53.33 ms to totalDelay and, since
        // that is over 41.67 ms, to frozenDelay.
        if (delay > lastFrameDelay) {
            double frameDelay = delay - lastFrameDelay;
            totalDelay += frameDelay;
            if (frameDelay > 41.66666793823242) {
                frozenDelay += frameDelay;
            }
        }
        // A delay of 16 ms or less resets the baseline to the frame interval, so the next long
        // frame is measured from there.
        lastFrameDelay = delay > 16.0 ? delay : frameIntervalMs;
    }

    void finish() {
        running = false;
        // Adds the span of the window still open; calling finish twice would add the same span
        // again.
        activeDuration += (windowEnd - windowStart);
        if (activeDuration > 0) {
            // Example: 120 frames over 2e9 ns gives 60 fps. The delay totals, in ms, are scaled to
            // ms per ms of active time, so 100 ms over 2 s gives 0.05.
            fps = (double) frameCount / activeDuration * 1000000000.0;
            avgDelay = totalDelay / activeDuration * 1000000.0;
            avgFrozenDelay = frozenDelay / activeDuration * 1000000.0;
        }
        // With less than a second of active time minFps is still the sentinel, so it falls to the
        // average fps.
        if (minFps > fps) {
            minFps = fps;
        } else {
            minFps--;
        }
    }

    public String getMetricName() {
        // Chooses the same average metric name as buildJson; other types fall back to the base
        // name.
        if (TextUtils.equals("page", type)) {
            return "mobile.fps.page.avg.v2";
        } else if (TextUtils.equals("scroll", type)) {
            return "mobile.fps.scroll.avg.v2";
        } else if (TextUtils.equals("custom", type) && !TextUtils.isEmpty(name)) {
            return "mobile.fps.custom.avg.v2";
        } else {
            return super.getName();
        }
    }

    public double getFpsCapped() {
        // As in buildJson, capping writes back into fps.
        if (fps > refreshRate && refreshRate > 0) {
            fps = refreshRate;
        }
        return fps;
    }

    public String getPageName() {
        return name;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    void onFrame(FrameMetrics frameMetrics, int index) {
        final long frameDuration = frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION);
        // frameCount and expectedFrameTime grow before the recorder runs, so every frame counts
        // toward fps and smoothness whatever its timing.
        frameCount++;
        updateRefreshRate();
        expectedFrameTime += frameIntervalNs;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            recordFrameApi31(frameMetrics, frameDuration, index);
            //api 31 use self calculate
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recordFrameApi26(frameMetrics, frameDuration, index);
        } else {
            recordFrameApi24(frameMetrics, frameDuration, index);
        }
        // On API 24 to 30 the longest frame duration is tracked here; on API 31 and later
        // recordFrameApi31 does it.
        if (frameDuration <= lastFrameTime) {
            return;
        }
        lastFrameTime = frameDuration;
    }

    /**
     * Clears window and delay state for a new measurement. fps, minFps and offsetTime keep their
     * values.
     */
    void reset() {
        totalDuration = 0;
        totalFrames = 0;
        //参与统计的总帧数
        frameCount = 0;
        //上次帧率延迟
        lastFrameDelay = frameIntervalMs;
        totalDelay = 0;//总帧延迟
        frozenDelay = 0;//总卡顿（高延迟时间）累计
        lastFrameTime = 0;
        activeDuration = 0;
        windowStart = 0;
        windowEnd = 0;
        lastFrameCount = 0;
        lastFrameNs = 0;
        lastExpectedFrameTime = 0;
        // Restores the one-second threshold for the first per-second minimum.
        totalSumFpsTime = Math.round(1E09F);
        expectedFrameTime = 0;

    }
}
