package com.meituan.metrics.laggy.anr;

import java.util.List;

import com.meituan.metrics.laggy.LagStackSample;

import org.json.JSONObject;

public interface AnrListener {
    /**
     * anr callback
     * @param time anr time
     * @param cpu  cpu info
     * @param stackTraceSample sampled stack traces
     * @param source anr source
     * @param extraObject extra data
     */
    void onAnr(long time, String cpu, List<LagStackSample> stackTraceSample, AnrSource source, JSONObject extraObject);

    /**
     * Each source carries an explicit int code, so reordering the constants leaves the codes
     * unchanged.
     */
    enum AnrSource {
        FILE(0),
        VSYNC(1),
        SIGNAL(2),
        EXIT_INFO(3);

        int code;
        AnrSource(int code) {
            this.code = code;
        }
    }
}
