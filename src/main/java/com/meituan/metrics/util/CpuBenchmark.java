package com.meituan.metrics.util;

import android.content.Context;

/**
 * A short fixed integer workload; the score is the work done per millisecond (higher is faster),
 * 0 when it could not be measured.
 */
class CpuBenchmark {
    private static final int ROUNDS = 2_000_000;
    /** Keeps the workload's result alive so it is not optimised away. */
    static volatile long sink;

    static double getScore(Context context) {
        long start = System.nanoTime();
        long x = 0x9E3779B97F4A7C15L;
        for (int i = 0; i < ROUNDS; i++) {
            x ^= x << 13;
            x ^= x >>> 7;
            x ^= x << 17;
            x += i;
        }
        sink = x;
        double millis = (System.nanoTime() - start) / 1e6;
        return millis <= 0 ? 0 : ROUNDS / 1000.0 / millis;
    }
}
