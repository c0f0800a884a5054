/*
 * Null-tolerant emptiness checks: a null collection or map counts as empty, just like one with no
 * entries.
 */
package com.meituan.passport.utils;

import java.util.Collection;
import java.util.Map;

public class EmptyChecks {
    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.isEmpty() || collection.size() == 0;
    }

    public static boolean isMapEmpty(Map map) {
        return map == null || map.isEmpty() || map.size() == 0;
    }
}
