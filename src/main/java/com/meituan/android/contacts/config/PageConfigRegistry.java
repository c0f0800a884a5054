package com.meituan.android.contacts.config;

import java.util.HashMap;

public final class PageConfigRegistry {

    private static HashMap<String, PageConfig> pageConfigs = new HashMap<>();

    /**
     * Returns null for an unregistered category, and the caller then finishes the page.
     */
    public static PageConfig getPageConfig(String category) {
        return pageConfigs.get(category);
    }
}
