package com.meituan.android.common.statistics.utils;

/**
 * The page key of an Activity or Fragment: its class and instance, so two instances of one screen
 * are two pages.
 */
public class PageUtils {
    public static String generatePageInfoKey(Object page) {
        if (page == null) {
            return "";
        }
        return page.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }

    public static String getPageKey(Object page) {
        return generatePageInfoKey(page);
    }

    public static String getPageInfoKey(Object page) {
        return generatePageInfoKey(page);
    }

    public static String getPageName(Object page) {
        return generatePageInfoKey(page);
    }
}
