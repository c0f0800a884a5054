/*
 * Keeps debug counters of how many logs were produced ("happen") and how many were sent
 * ("report"), and derives a loss ratio from the two. The counts are stored in per-process
 * SharedPreferences. Each method does nothing unless ISNEED is true. Each one takes debugLock and
 * opens the preferences lazily. On first use it seeds the in-memory AtomicInteger from the stored
 * value, then writes the updated count back with commit. calculateRatio reads both stored counts
 * and sets LOSSRATIO. Any Throwable is swallowed silently.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.kitefly.utils.CommonUtils;
import com.meituan.android.common.kitefly.utils.Logw;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LostRatioStatistics {

    /**
     * Shared by all three methods and opened lazily under debugLock; the name carries the process
     * name, so each process keeps separate counts.
     */
    private static SharedPreferences statistics;
    /**
     * Seeded once from the stored "happen" value; after that the stored value is only overwritten
     * from memory, never re-read.
     */
    private static AtomicInteger happenCount;
    private static AtomicInteger reportCount;
    private static final byte[] debugLock = new byte[0];
    /**
     * Stays -1 until calculateRatio completes; after that it lies in 0..1, because report/happen
     * is never negative and a negative result is clamped to 0.
     */
    static double LOSSRATIO = -1;
    /**
     * Set from the "calculate_loss" field of the remote "direct" config in PickupCacher.deploy.
     */
    static boolean ISNEED = false;


    /**
     * Counts matches of regex, then subtracts each occurrence of the literal
     * "type":"KiteflyRatio", so those entries are not counted as reported; 3 regex matches and 1
     * marker give 2, and the result can be negative.
     */
    private static int matchKey(String content, String regex) {

        int count = 0;
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);

        while (m.find()) {
            count++;
        }
        p = Pattern.compile("\"type\":\"KiteflyRatio\"");
        m = p.matcher(content);

        while (m.find()) {
            count--;
        }
        return count;
    }


    static void reportLogic(Context context, String bulkLogs) {

        try {
            if (ISNEED) {
                synchronized (debugLock) {
                    if (statistics == null) {
                        statistics = context.getSharedPreferences("KITEFLY_DEBUG_" + CommonUtils.obtainProcessName(context), Context.MODE_PRIVATE);
                    }

                    int reportValue = 0;
                    if (statistics != null) {
                        reportValue = statistics.getInt("report", 0);
                    }
                    if (reportCount == null) {
                        reportCount = new AtomicInteger(reportValue);
                    }

                    // A zero or negative result leaves reportCount unchanged.
                    int siz = matchKey(bulkLogs, "tags");

                    while (siz > 0) {
                        reportCount.incrementAndGet();
                        siz--;
                    }
                    if (statistics != null) {
                        // commit writes synchronously on the calling thread while debugLock is
                        // held.
                        statistics.edit().putInt("report", reportCount.get()).commit();
                    }
                    Logw.i("FLY_DEBUG", "report count:" + reportCount.get());
                }
            }
        } catch (Throwable e) {
        }

    }

    static void happenLogic(Context context) {
        try {
            if (ISNEED) {
                synchronized (debugLock) {

                    if (statistics == null) {
                        statistics = context.getSharedPreferences("KITEFLY_DEBUG_" + CommonUtils.obtainProcessName(context), Context.MODE_PRIVATE);
                    }

                    int happenValue = 0;
                    if (statistics != null) {
                        happenValue = statistics.getInt("happen", 0);
                    }
                    if (happenCount == null) {
                        happenCount = new AtomicInteger(happenValue);
                    }
                    happenCount.incrementAndGet();
                    if (statistics != null) {
                        statistics.edit().putInt("happen", happenCount.get()).commit();
                    }

                    Logw.i("FLY_DEBUG", "happen count:" + happenCount.get());
                }
            }
        } catch (Throwable e) {
        }
    }

    static void calculateRatio(Context context) {
        try {
            if (ISNEED) {
                synchronized (debugLock) {

                    double happenValue = 0;
                    double reportValue = 0;

                    if (statistics == null) {
                        statistics = context.getSharedPreferences("KITEFLY_DEBUG_" + CommonUtils.obtainProcessName(context), Context.MODE_PRIVATE);
                    }
                    if (statistics != null) {
                        // Reads the persisted counts rather than the in-memory AtomicIntegers.
                        happenValue = (double) statistics.getInt("happen", 0);
                        reportValue = (double) statistics.getInt("report", 0);
                    }


                    BigDecimal happen = new BigDecimal(happenValue);
                    BigDecimal report = new BigDecimal(reportValue);
                    Logw.i("FLY_DEBUG", "loss ratio happenValue:" + happenValue);
                    Logw.i("FLY_DEBUG", "loss ratio reportValue:" + reportValue);
                    // When happen is 0, divide throws ArithmeticException, which is caught, so
                    // LOSSRATIO keeps its earlier value.
                    Logw.i("FLY_DEBUG", "loss ratio unti:" + report.divide(happen, 5, BigDecimal.ROUND_HALF_UP).doubleValue());
                    // Example: happen 200 and report 190 give 0.95000, so the ratio is 0.05;
                    // report 210 gives 1.05, and the -0.05 is clamped to 0.
                    double temp = 1 - report.divide(happen, 5, BigDecimal.ROUND_HALF_UP).doubleValue();
                    Logw.i("FLY_DEBUG", "loss ratio:" + (temp < 0 ? 0 : temp));
                    LOSSRATIO = temp<0?0:temp;
                }
            }
        } catch (Throwable e) {

        }
    }
}
