/*
 * Flattens a local or target unit config into the categories, name and version fields that the
 * StatReporter events read. fromUnitConfig takes the version from currentMd5 and fromTargetConfig
 * takes it from md5. A null config gives an empty list and empty strings, so a reporter calling
 * categories.toString() gets "[]" instead of a NullPointerException.
 */
package com.meituan.android.offline.stat;

import com.meituan.android.offline.config.LocalTargetUnitConfig;
import com.meituan.android.offline.config.LocalUnitConfig;

import java.util.LinkedList;
import java.util.List;

public class StatUnit {

    public List<String> categories;

    public String name;

    public String version;

    public static StatUnit fromUnitConfig(LocalUnitConfig config) {
        StatUnit ret = new StatUnit();
        if (config != null) {
            // The config's list is shared by reference, not copied, so later changes to it show up
            // here.
            ret.categories = config.categories;
            ret.name = config.name;
            ret.version = config.currentMd5;
        } else {
            ret.categories = new LinkedList<>();
            ret.name = "";
            ret.version = "";
        }
        return ret;
    }

    public static StatUnit fromTargetConfig(LocalTargetUnitConfig config) {
        StatUnit ret = new StatUnit();
        if (config != null) {
            ret.categories = config.categories;
            ret.name = config.name;
            ret.version = config.md5;
        } else {
            ret.categories = new LinkedList<>();
            ret.name = "";
            ret.version = "";
        }
        return ret;
    }

}
