/*
 * Classifies verification type codes. SMS and grouped codes are fixed comparisons, while known and
 * ignored codes are looked up in a private registry whose tables are filled once in a static
 * block. Every ignored code is also copied into the known-name table, so isKnownType is true for
 * each code that isIgnoredType accepts.
 */
package com.meituan.android.yoda.data;

import android.support.v4.util.ArrayMap;

import com.meituan.android.yoda.StringIds;
import com.meituan.android.yoda.util.DisplayUtils;

import java.util.Map;
import java.util.Set;

public final class TypeCodes {

    /**
     * 是否为被忽略的类型
     */
    public static boolean isIgnoredType(int type) {
        return TypeCodeRegistry.getInstance().isIgnored(type);
    }

    /**
     * 是否为短信验证
     */
    public static boolean isSmsType(int type) {
        return type == 1
                || type == 71
                || type == 103
                || type == 130
                || type == 163;
    }

    /**
     * 是否为组合类型的验证
     */
    public static boolean isGroupedType(int type) {
        return type == 143
                || type == 144
                || type == 145
                || type == 146;
    }

    /**
     * 是否为已知类型的验证
     */
    public static boolean isKnownType(int type) {
        return TypeCodeRegistry.getInstance().isKnown(type);
    }

    /**
     * 动态验证类型注册表
     */
    private static class TypeCodeRegistry {

        private static TypeCodeRegistry instance = new TypeCodeRegistry();
        private static Map<Integer, String> ignoredCodes;

        /**
         * Maps each known code to its display string, and the ignored codes map to empty strings.
         */
        private static ArrayMap<Integer, String> typeNames;

        private TypeCodeRegistry() {
        }

        static {
            // Names are read through DisplayUtils when the registry class is first initialised,
            // that is, on the first isKnownType or isIgnoredType call.
            typeNames = new ArrayMap<Integer, String>();

            typeNames.put(106, DisplayUtils.getString(StringIds.typeName106));
            typeNames.put(108, DisplayUtils.getString(StringIds.typeName108));
            typeNames.put(109, DisplayUtils.getString(StringIds.typeName109));
            typeNames.put(122, DisplayUtils.getString(StringIds.typeName122));

            typeNames.put(143, DisplayUtils.getString(StringIds.typeName143));
            typeNames.put(144, DisplayUtils.getString(StringIds.typeName144));
            typeNames.put(145, DisplayUtils.getString(StringIds.typeName145));
            typeNames.put(146, DisplayUtils.getString(StringIds.typeName146));

            // 被忽略的类型名称置为空
            ignoredCodes = new ArrayMap<>();

            ignoredCodes.put(Integer.MAX_VALUE, "");
            ignoredCodes.put(2147483646, "");
            ignoredCodes.put(2147483645, "");
            ignoredCodes.put(2147483643, "");

            // Merging the ignored codes here makes each of them count as known too.
            typeNames.putAll(ignoredCodes);
        }

        public static TypeCodeRegistry getInstance() {
            return instance;
        }

        /**
         * Linear scan that compares each Integer key with the int argument by value after
         * unboxing, stopping at the first match.
         */
        boolean isIgnored(int type) {
            boolean result = false;
            Set<Map.Entry<Integer, String>> entries = ignoredCodes.entrySet();
            for (Map.Entry<Integer, String> e : entries) {
                if (e.getKey() == type) {
                    result = true;
                    break;
                }
            }

            return result;
        }

        /**
         * Same scan over typeNames, which holds the eight named codes and the four ignored ones.
         */
        boolean isKnown(int type) {
            boolean result = false;
            Set<Map.Entry<Integer, String>> entries = typeNames.entrySet();
            for (Map.Entry<Integer, String> e : entries) {
                if (e.getKey() == type) {
                    result = true;
                    break;
                }
            }

            return result;
        }
    }
}
