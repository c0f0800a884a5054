/*
 * Static widget helpers: duration text, an SDK level lookup and a file existence check.
 */
package com.sankuai.titans.widget;

import android.os.Build;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class WidgetUtils {

    /**
     * 时间显示格式化
     *
     * @param milliseconds 时长（毫秒）
     */
    public static String formatDuration(long milliseconds) {
        // Zero, negative and day-or-longer durations all show as 00:00.
        if ((milliseconds <= 0) || (milliseconds >= 24 * 60 * 60 * 1000)) {
            return "00:00";
        }
        // Fractions of a second are dropped: 3,725,000 ms gives 1:02:05 and 65,000 ms gives 01:05.
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 获取手机设备的SDK版本值
     */
    public static int getSdkVersion() {
        String release = Build.VERSION.CODENAME;
        // CODENAME is REL on release builds, so only a preview codename starting with Q maps to
        // 29.
        return release.charAt(0) == 'Q' ? 29 : Build.VERSION.SDK_INT;
    }

    public static boolean fileExists(String filePath) {
        if (filePath == null || filePath.trim().length() == 0) {
            return false;
        }

        // Any exception from the lookup yields false, the same as a missing file.
        try {
            File file = new File(filePath);
            return file.exists();
        } catch (Exception ex) {
            return false;
        }
    }

}
