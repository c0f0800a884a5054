/*
 * Measures scroll smoothness as the share of frames that were not dropped, and reports it as a
 * single metric event. onFrame adds to the frame and dropped-frame counts, finish turns them into
 * smoothness, getFpsCapped and fillJson report that value, and reset clears the counters for the
 * next session. On API 24 and above, when the static enabled flag is true, a FrameHistogram also
 * buckets each frame's stage durations.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.SparseIntArray;
import android.view.FrameMetrics;

import com.meituan.android.common.metricx.config.MetricXConfigManager;
import com.meituan.metrics.sampler.AbstractSampler;
import com.meituan.metrics.util.EventJsonBuilder;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollFpsSampler extends FpsSampler {
    /**
     * Held weakly so the sampler does not keep the activity from being garbage collected.
     */
    protected WeakReference<Activity> activityRef;

    private long droppedFrames;

    private long frameCount;

    private int frameCount2;

    private static boolean enabled = false;

    private FrameHistogram histogram;

    static {
        MetricXConfigManager.getInstance().register(new MetricXConfigManager.ConfigListener() {
        });
    }

    public ScrollFpsSampler(String pageName, String pageType, int targetFps, Activity activity) {
        super(pageName, pageType, targetFps);
        activityRef = new WeakReference<>(activity);
        // FrameMetrics exists only from API 24, so otherwise the histogram stays null, which
        // onFrame checks before using it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && enabled) {
            histogram = new ScrollFpsSampler.FrameHistogram(0x187);
        }
    }

    @Override
    public void fillJson(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        //{"pageName", pageName}
        JSONObject tags = new JSONObject();
        tags.put("pageName", getPageName());
        // The reported value is smoothness, a ratio from 0 to 1, not frames per second, even
        // though it goes through getFpsCapped.
        jsonArray.put(EventJsonBuilder.buildEvent("mobile.fps.scroll.avg.v2.n", AbstractSampler.decimalFormat.format(getFpsCapped()), tags, timestamp));

        jsonObject.put("metrics", jsonArray);
    }

    @Override
    public boolean isValid() {
        // With zero frames and zero drops, finish computes 0f/0, which is NaN, and NaN >= 0 is
        // false, so the sample is rejected.
        return smoothness >= 0;
    }

    @Override
    public void finish() {
        super.finish();

        // Example: 120 frames with 30 dropped gives 1 - 30/120 = 0.75; the max keeps the result
        // from going below zero when drops outnumber frames.
        smoothness = Math.max(0, 1 - droppedFrames * 1f / frameCount);
    }

    @Override
    public String getMetricName() {
        return "mobile.fps.scroll.avg.v2.n";
    }

    @Override
    public double getFpsCapped() {
        return smoothness;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    void onFrame(FrameMetrics frame, int dropCountSinceLastInvocation) {
        super.onFrame(frame, dropCountSinceLastInvocation);
        frameCount++;
        // Each callback counts as one frame, plus however many frames were dropped since the
        // previous callback.
        droppedFrames += dropCountSinceLastInvocation;

        if (histogram != null)
            histogram.collect(frame, dropCountSinceLastInvocation);
    }

    @Override
    public void reset() {
        super.reset();
        droppedFrames = 0;
        frameCount = 0;
        frameCount2 = 0;
    }

    /**
     * Helper container class for histogram related operations
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    static class FrameHistogram {
        /**
         * Nine slots, one per duration read in collect; slot i is created only when bit i of the
         * mask is set, and unset slots stay null.
         */
        private SparseIntArray[] buckets = new SparseIntArray[9];
        private int metricMask;

        public FrameHistogram(int metricMask) {
            this.metricMask = metricMask;
            for (int i = 0; i <= 8; i++) {
                if (buckets[i] == null && (metricMask & (1 << i)) != 0) {
                    buckets[i] = new SparseIntArray();
                }
            }
        }

        void addSample(SparseIntArray histogram, long sample) {
            if (histogram == null) {
                return;
            }
            final long nsPerMs = 1000000L;
            // samples are capped at one second and bucketed in 10 ms steps
            final long value = (sample > 1000 * nsPerMs) ? 1000 * nsPerMs : sample;
            // Integer division floors to 10 ms steps, e.g. 16,600,000 ns / 10,000,000 = 1, times
            // 10 gives bucket 10; a capped second lands in bucket 1000.
            final int bucket = (int) (value / (10 * nsPerMs) * 10);
            // A negative duration gives a negative value and is skipped.
            if (value >= 0 && bucket >= 0) {
                // SparseIntArray.get returns 0 for a missing key, so the first sample in a bucket
                // stores 1.
                histogram.put(bucket, histogram.get(bucket) + 1);
            }
        }


        /**
         * 每一帧的数据回调
         */
        public void collect(FrameMetrics frameMetrics, int timeMs) {
            if ((metricMask & 0x1) != 0) {
                addSample(buckets[0], frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION));
            }
            if ((metricMask & 0x2) != 0) {
                addSample(buckets[1], frameMetrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION));
            }
            if ((metricMask & 0x4) != 0) {
                addSample(buckets[2], frameMetrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION));
            }
            if ((metricMask & 0x8) != 0) {
                addSample(buckets[3], frameMetrics.getMetric(FrameMetrics.DRAW_DURATION));
            }
            if ((metricMask & 0x10) != 0) {
                addSample(buckets[4], frameMetrics.getMetric(FrameMetrics.SYNC_DURATION));
            }
            // Mask bit i always feeds slot i, so bit 0x40 goes to slot 6 even though it is checked
            // before bit 0x20.
            if ((metricMask & 0x40) != 0) {
                addSample(buckets[6], frameMetrics.getMetric(FrameMetrics.SWAP_BUFFERS_DURATION));
            }
            if ((metricMask & 0x20) != 0) {
                addSample(buckets[5], frameMetrics.getMetric(FrameMetrics.COMMAND_ISSUE_DURATION));
            }
            if ((metricMask & 0x80) != 0) {
                addSample(buckets[7], frameMetrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION));
            }
            if ((metricMask & 0x100) != 0) {
                addSample(buckets[8], frameMetrics.getMetric(FrameMetrics.ANIMATION_DURATION));
            }
        }
    }
}
