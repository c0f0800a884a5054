/*
 * Identifies the device's vendor ROM by probing vendor-specific system properties through
 * reflection, and caches the result in static fields. isRom runs detection once, storing a name
 * and version, and compares later calls against the cached name. isFlyme and isMiui are shortcuts
 * for isRom.
 */
package com.meituan.msi.util.rom;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.msi.log.MsiLogger;

import java.lang.reflect.Method;

public class RomUtils {
    private static String romName;
    private static String romVersion;

    private static Class systemPropertiesClass;
    private static Method systemPropertyGetter;

    /**
     * Checks the properties in a fixed order and takes the first non-empty one. If none match, a
     * display string containing FLYME selects FLYME; otherwise the upper-cased manufacturer
     * becomes the name and the version is "unknown". The comparison is case-sensitive, so
     * isRom("miui") is false.
     */
    public static boolean isRom(String name) {
        if (romName != null) {
            return romName.equals(name);
        }
        if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else {
            romVersion = Build.DISPLAY;
            if (romVersion.toUpperCase().contains("FLYME")) {
                romName = "FLYME";
            } else {
                romVersion = "unknown";
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName.equals(name);
    }

    /**
     * Looks up SystemProperties.get(String) by reflection on first use and reuses it afterwards.
     * If the lookup or the call fails, the initial "" is returned.
     */
    public static String getSystemProperty(String propName) {
        if (systemPropertiesClass == null) {
            try {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                systemPropertyGetter = systemPropertiesClass.getMethod("get", new Class[]{String.class});
            } catch (Exception e) {
                MsiLogger.error(e.getMessage());
            }
        }
        String value = "";
        try {
            value = (String) systemPropertyGetter.invoke(null, propName);
        } catch (Exception e) {
        }
        return value;
    }

    public static boolean isFlyme() {
        return isRom("FLYME");
    }

    public static boolean isMiui() {
        return isRom("MIUI");
    }
}
