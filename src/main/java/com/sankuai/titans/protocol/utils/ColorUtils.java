/*
 * Parses color strings into packed ARGB ints. parseColor does the strict conversion and throws on
 * anything it cannot read. parseColorOrDefault wraps it for callers that want a fallback, and
 * reports each failure through the analytics service that ServiceLocator holds, if one is set.
 */
package com.sankuai.titans.protocol.utils;

import android.text.TextUtils;

import com.sankuai.titans.protocol.services.AnalyticsService;

import java.util.HashMap;
import java.util.Map;

public class ColorUtils {
    /**
     * 兼容三位，四位，六位，八位解析成ARGB格式颜色值
     */
    public static int parseColor(String strColor) throws Exception {
        // Null and empty input are rejected before the try block, but they end with the same
        // message as every other failure, because the catch below rewraps every error as "invalid
        // color".
        if (TextUtils.isEmpty(strColor)) {
            throw new Exception("invalid color");
        }
        try {
            if (strColor.startsWith("#")) {
                strColor = strColor.substring(1);
            }
            int length = strColor.length();
            // Short forms are expanded by doubling each digit, so "#f0a" becomes "ff00aa" and
            // "f0a8" becomes "ff00aa88".
            if (length == 4 || length == 3) {
                StringBuffer strColorBuf = new StringBuffer();
                for (int i = 0; i < length; i++) {
                    strColorBuf.append(strColor.charAt(i));
                    strColorBuf.append(strColor.charAt(i));
                }
                strColor = strColorBuf.toString();
            }

            int value;
            if (strColor.length() == 8) {
                // Eight digits are read as RRGGBBAA: the last two become the alpha byte and move
                // to the top. For example, "ff00aa88" gives 0x88FF00AA.
                int alpha = Integer.parseInt(strColor.substring(6), 16);
                String colorRGB = strColor.substring(0, 6);
                value = (alpha << 24) + Integer.parseInt(colorRGB, 16);
            } else if (strColor.length() == 6) {
                // Six digits get full opacity, so "ff00aa" gives 0xFFFF00AA.
                value = (255 << 24) + Integer.parseInt(strColor, 16);
            } else {
                throw new Exception("invalid color");
            }
            return value;
        } catch (Exception e) {
            throw new Exception("invalid color");

        }
    }

    public static int parseColorOrDefault(String strColor, int defaultColor) {
        // Empty input returns the default silently; only parse failures are reported.
        int result = defaultColor;
        if (TextUtils.isEmpty(strColor)) {
            return result;
        }
        try {
            result = parseColor(strColor);
        } catch (Exception e) {
            Map<String, Object> customValues = new HashMap<>();
            customValues.put("strColor", strColor);
            AnalyticsService analyticsService = ServiceLocator.getServiceProvider();
            if (analyticsService != null) {
                analyticsService.reportException("ColorUtils", "getRGBAColor", e, customValues);
            }
        }
        return result;
    }

}
