/*
 * Mutable static app settings read by other classes; only deviceId starts non-null, as an empty
 * string.
 */
package com.meituan.android.base;

public class BaseConfig {
    public static float density;
    public static String cityId;
    public static String channel;
    public static String versionName;
    public static String deviceId = "";
}
