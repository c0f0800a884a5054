/*
 * A named background HandlerThread that holds a reference to the concurrent stats map its creator
 * hands in.
 */
package com.dianping.videoview.utils.speedtracker;

import android.os.HandlerThread;

import java.util.concurrent.ConcurrentHashMap;

public class SpeedCalculator extends HandlerThread {
    private volatile ConcurrentHashMap<String, Object> stats;


    public SpeedCalculator(ConcurrentHashMap<String, Object> stats) {
        super("SpeedCalculator");
        this.stats = stats;
    }

}
