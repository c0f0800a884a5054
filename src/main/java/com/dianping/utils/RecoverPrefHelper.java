/*
 * Decides after a crash whether the app should try to recover, by comparing the new crash
 * message's MD5 with the last one and timing repeats. The hash, the start time of the current run
 * of identical crashes and the decision are stored as strings in one shared-preferences file, and
 * shouldRecover reads the decision back later.
 */
package com.dianping.utils;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;

public class RecoverPrefHelper {
    private static final String SHARED_PREFS_NAME = "crash_recovery_info";

    private static final String CRASH_TIME = "crash_time";
    private static final String CRASH_INFO_MD5 = "crash_info_md5";
    private static final String SHOULD_RECOVERY = "should_recovery";
    /**
     * Window in milliseconds, 10 seconds, within which an identical crash blocks recovery.
     */
    private static final long DEFAULT_TIME_INTERVAL = 10 * 1000;

    public static void saveRecoverInfo(Context context, String crashMsg) {
        String crashMD5Str = "";
        String lastMD5Str = "";
        long lastTimeInterval = 0;
        try {
            lastMD5Str = get(context, CRASH_INFO_MD5, "");
            lastTimeInterval = Long.parseLong(get(context, CRASH_TIME, String.valueOf(0)));
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(crashMsg.getBytes());
            // Hex of the digest as an unsigned number; leading zero digits are dropped, so the
            // string can be shorter than 32 characters.
            crashMD5Str = new BigInteger(1, md5.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            lastMD5Str = "";
            lastTimeInterval = 0;
        }
        long curLapsedTime = Math.max(lastTimeInterval, 0);

        if(curLapsedTime == 0L) {
            // No stored time means the elapsed gap below comes out as about zero.
            curLapsedTime = System.currentTimeMillis();
        }
        boolean shouldRecovery = true;
        long nextLapsedTime = System.currentTimeMillis() - curLapsedTime;

        // Example: the same hash stored 4,000 ms ago gives 4,000 ≤ 10,000, so recovery is turned
        // off and the stored time is kept. At 12,000 ms, or with a different hash, recovery stays
        // on and the time is reset to now.
        if (lastMD5Str.equals(crashMD5Str) && nextLapsedTime <= DEFAULT_TIME_INTERVAL) {
            shouldRecovery = false;
        }else{
            curLapsedTime = System.currentTimeMillis();
        }
        SharedPreferencesCompat.newBuilder(context, SHARED_PREFS_NAME)
                .put(CRASH_TIME, String.valueOf(curLapsedTime))
                .put(CRASH_INFO_MD5, crashMD5Str)
                .put(SHOULD_RECOVERY, String.valueOf(shouldRecovery))
                .commit();
    }

    public static boolean shouldRecover(Context context) {
        // Defaults to true when nothing has been saved.
        return Boolean.valueOf(get(context, SHOULD_RECOVERY, String.valueOf(true)));
    }

    public static void clear(Context context) {
        SharedPreferencesCompat.clear(context, SHARED_PREFS_NAME);
    }

    private static void put(Context context, String key, String value) {
        SharedPreferencesCompat.put(context, SHARED_PREFS_NAME, key, value);
    }

    private static String get(Context context, String key, String defValue) {
        return SharedPreferencesCompat.get(context, SHARED_PREFS_NAME, key, defValue);
    }

}
