/*
 * Gathers device facts (CPU count, memory figures, a performance level) from Android system
 * services, /proc and /sys. Results are cached in static fields. getDeviceLevel has two paths,
 * chosen by a SharedPreferences flag. The newer path persists a level computed from a CPU
 * benchmark on a background thread. The legacy path infers a level from CPU count and total
 * memory. getTotalMemory also fills lowMemoryThreshold and jvmMaxMemory, so callers of the JVM
 * figures depend on it having run.
 */
package com.meituan.metrics.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sankuai.android.jarvis.ThreadManager;
import com.sankuai.common.utils.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class DeviceInfoUtils {

    /**
     * Fixed file-system locations where an su binary may be installed.
     */
    private static final String[] suBinaryPaths = new String[]{
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/bin/.ext/su",
            "/system/bin/failsafe/su",
            "/system/sd/xbin/su",
            "/system/usr/we-need-root/su",
            "/sbin/su",
            "/su/bin/su"
    };

    /**
     * Matches only the single-digit directory names cpu0 to cpu9.
     */
    private static final FileFilter cpuDirFilter = new FileFilter() {

        @Override
        public boolean accept(File pathname) {
            return Pattern.matches("cpu[0-9]", pathname.getName());
        }
    };

    /**
     * Level from the benchmark path. It is written both here and by LevelPersistTask on an
     * executor thread.
     */
    private static DeviceLevel cachedLevel;
    /**
     * Volatile so that a flag set on one thread is seen by the others, which keeps the benchmark
     * task from being scheduled more than once in normal use.
     */
    private static volatile boolean levelTaskScheduled;
    private static DeviceLevel legacyLevel;
    /**
     * Zero means not yet known. Each getter retries until it reads a positive value.
     */
    private static long totalMemory;
    private static long lowMemoryThreshold;
    private static long jvmMaxMemory;
    private static int cpuCount;
    private static long jvmTotalMemory;

    /**
     * Close failures are swallowed so cleanup never masks the caller's result.
     */
    static void closeQuietly(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Unrecognised or empty text maps to UN_KNOW, so the deprecated BEST and BAD values are never
     * produced here.
     */
    private static DeviceLevel parseLevel(final String s) {
        if (TextUtils.isEmpty(s)) {
            return DeviceLevel.UN_KNOW;
        }
        switch (s) {
            case "UN_KNOW":
                return DeviceLevel.UN_KNOW;
            case "LOW":
                return DeviceLevel.LOW;
            case "MIDDLE":
                return DeviceLevel.MIDDLE;
            case "HIGH":
                return DeviceLevel.HIGH;
            default:
                return DeviceLevel.UN_KNOW;
        }
    }

    /**
     * Tries /sys "possible", then "present", then counting cpuN directories. A zero result or any
     * exception falls back to 1, so the method always returns at least 1 and caches it.
     */
    public static int getCpuCount() {
        if (cpuCount > 0) {
            return cpuCount;
        }
        int range;
        try {
            range = parseCpuRange("/sys/devices/system/cpu/possible");
            if (range == 0) {
                range = parseCpuRange("/sys/devices/system/cpu/present");
            }
            if (range == 0) {
                range = countCpuDirs("/sys/devices/system/cpu/");
            }
        } catch (Exception e) {
            range = 0;
        }
        if (range == 0) {
            range = 1;
        }
        return cpuCount = range;
    }

    private static int countCpuDirs(final String pathname) {
        final File[] listFiles = new File(pathname).listFiles(cpuDirFilter);
        return (listFiles == null) ? 0 : listFiles.length;
    }

    // The file holds a range such as "0-7"; the count is the upper bound plus one.
    private static int parseCpuRange(final String pathname) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(pathname);
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            final String line = bufferedReader.readLine();
            bufferedReader.close();
            // "0-7" gives 8. A list such as "0-3,5" fails the full-string match and returns 0,
            // which moves the caller to the next source.
            if (line != null && line.matches("0-[\\d]+$")) {
                return Integer.parseInt(line.substring(2)) + 1;
            }
            return 0;
        } catch (IOException e) {
            return 0;
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }

    /**
     * With a context, the ActivityManager figure is used. Without one, MemAvailable from
     * /proc/meminfo is used instead.
     */
    private static long getAvailMemory(final Context context) {
        if (context != null) {
            final ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(outInfo);
            return outInfo.availMem;
        }
        return readMemInfo("MemAvailable:");
    }

    /**
     * Only the context path caches. With a context, a failure inside the try leaves totalMemory at
     * 0 and 0 is returned.
     */
    static long getTotalMemory(final Context context) {
        if (totalMemory > 0L) {
            return totalMemory;
        }
        if (context != null) {
            try {
                final ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(outInfo);
                totalMemory = outInfo.totalMem;
                lowMemoryThreshold = outInfo.threshold;
                final long maxMemory = Runtime.getRuntime().maxMemory();
                // A maxMemory of Long.MAX_VALUE means the runtime reports no limit, so the
                // ActivityManager memory class is stored in its place.
                jvmMaxMemory = ((maxMemory == Long.MAX_VALUE) ? ((long) activityManager.getMemoryClass()) : maxMemory);
            } catch (Throwable t) {
            }
            return totalMemory;
        }
        // The null-context path reads /proc/meminfo on every call and sets none of the cached
        // fields.
        return readMemInfo("MemTotal:");
    }

    /**
     * Needs a non-null context for SharedPreferences. "useNewLevel" defaults to true, so the
     * benchmark path is taken unless it is stored as false.
     */
    public static DeviceLevel getDeviceLevel(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("metrics_device_config_sp", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("useNewLevel", true)) {
            if (cachedLevel == null || cachedLevel == DeviceLevel.UN_KNOW) {
                // The task is scheduled only when no level has been persisted, and at most once
                // per process.
                if (!sharedPreferences.contains("newLevel") && !levelTaskScheduled) {
                    levelTaskScheduled = true;
                    ThreadManager.getExecutor().execute(new LevelPersistTask(context, sharedPreferences));
                }
                // On the first call the task has not finished, so this usually yields UN_KNOW.
                // Later calls re-read the preference, or see the level the task wrote, until a
                // known level exists.
                cachedLevel = parseLevel(sharedPreferences.getString("newLevel", "UN_KNOW"));
            }
            return cachedLevel;
        }
        if (legacyLevel == null) {
            final String string = sharedPreferences.getString("level", "");
            // Legacy path: a stored "level" string wins. Otherwise memory-based inference runs
            // once and its result is kept.
            legacyLevel = (TextUtils.isEmpty(string) ? inferLevelFromMemory(context) : parseLevel(string));
        }
        return legacyLevel;
    }

    /**
     * Both thresholds are powers of two in bytes: 2^31 and 2^32. Example: 8 CPUs with 3 GiB gives
     * MIDDLE, 8 CPUs with 6 GiB gives HIGH, and 4 CPUs gives LOW at any memory size.
     */
    private static DeviceLevel inferLevelFromMemory(final Context context) {
        if (cpuCount <= 0) {
            cpuCount = getCpuCount();
        }
        if (totalMemory <= 0L) {
            totalMemory = getTotalMemory(context);
        }
        DeviceLevel level;
        if (cpuCount > 0 && totalMemory > 0L) {
            if (cpuCount > 4 && totalMemory > 2147483648L) {
                if (totalMemory <= 4294967296L) {
                    level = DeviceLevel.MIDDLE;
                } else {
                    level = DeviceLevel.HIGH;
                }
            } else {
                level = DeviceLevel.LOW;
            }
        } else {
            level = DeviceLevel.UN_KNOW;
        }
        return level;
    }

    public static double getCpuScore(final Context context) {
        return CpuBenchmark.getScore(context);
    }

    /**
     * Relies on getTotalMemory's context path to fill jvmMaxMemory. With a null context it stays
     * 0, and the text variant returns "N/A".
     */
    private static long getJvmMaxMemory(final Context context) {
        if (jvmMaxMemory > 0L) {
            return jvmMaxMemory;
        }
        getTotalMemory(context);
        return jvmMaxMemory;
    }

    public static String getJvmMaxMemoryText(final Context context) {
        final long jvmMaxMemory = getJvmMaxMemory(context);
        return (jvmMaxMemory > 0L) ? String.valueOf(jvmMaxMemory) : "N/A";
    }

    /**
     * Caches the first reading, so later calls return that snapshot even if the heap grows.
     */
    private static long getJvmTotalMemory(final Context context) {
        if (jvmTotalMemory > 0L) {
            return jvmTotalMemory;
        }
        return jvmTotalMemory = Runtime.getRuntime().totalMemory();
    }

    public static String getJvmTotalMemoryText(final Context context) {
        final long jvmTotalMemory = getJvmTotalMemory(context);
        return (jvmTotalMemory > 0L) ? String.valueOf(jvmTotalMemory) : "N/A";
    }

    /**
     * Used memory is total minus available. "N/A" is returned when the total is unknown or the
     * difference is not positive.
     */
    public static String getUsedMemoryText(final Context context) {
        final long totalMemory = getTotalMemory(context);
        String valueOf = "N/A";
        if (totalMemory > 0L) {
            final long n = totalMemory - getAvailMemory(context);
            if (n > 0L) {
                valueOf = String.valueOf(n);
            }
        }
        return valueOf;
    }

    // Values in /proc/meminfo are given in kB.
    private static long readMemInfo(final String s) {
        long long1 = 0L;
        if (TextUtils.isEmpty(s)) {
            return 0L;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo"), "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // A line like "MemTotal:  3878656 kB" splits into key, number and unit. The number
                // is multiplied by 1024 to get bytes, and 0 is returned when the key is absent or
                // reading fails.
                final String[] split = line.split("\\s+");
                if (s.equals(split[0])) {
                    long1 = 1024L * Integer.parseInt(split[1]);
                    break;
                }
            }
        } catch (Exception ex) {
        } finally {
            IOUtils.closeQuietly(bufferedReader);
        }
        return long1;
    }

    /**
     * Example: a score of 150 is at least 114 but below 175, so it gives MIDDLE. A score of 0 or
     * below means the benchmark produced nothing, which gives UN_KNOW.
     */
    private static DeviceLevel levelFromScore(final Context context) {
        final double cpuScore = getCpuScore(context);
        DeviceLevel level;
        if (cpuScore >= 175.0) {
            level = DeviceLevel.HIGH;
        } else if (cpuScore >= 114.0) {
            level = DeviceLevel.MIDDLE;
        } else if (cpuScore > 0.0) {
            level = DeviceLevel.LOW;
        } else {
            level = DeviceLevel.UN_KNOW;
        }
        return level;
    }

    /**
     * rank orders levels from UN_KNOW (0) through LOW, MIDDLE and HIGH (3).
     */
    public enum DeviceLevel {
        @Deprecated BEST(4), @Deprecated BAD(-1), HIGH(3), MIDDLE(2), LOW(1), UN_KNOW(0);

        int rank;

        DeviceLevel(int rank) {
            this.rank = rank;
        }
    }

    /**
     * Runs the benchmark off the calling thread and publishes the level both through cachedLevel
     * and through the "newLevel" preference.
     */
    private static class LevelPersistTask implements Runnable {
        private final Context context;
        private final SharedPreferences prefs;

        private LevelPersistTask(Context context, SharedPreferences prefs) {
            this.context = context;
            this.prefs = prefs;
        }

        @Override
        public void run() {
            cachedLevel = levelFromScore(context);
            // UN_KNOW is not persisted, and the scheduled flag stays set, so the benchmark does
            // not run again in this process.
            if (cachedLevel != DeviceLevel.UN_KNOW) {
                prefs.edit().putString("newLevel", cachedLevel.toString()).apply();
            }
        }
    }
}
