package com.meituan.android.contacts.config;

import java.util.HashMap;

public final class PageConfigRegistry {

    private static HashMap<String, PageConfig> pageConfigs = new HashMap<>();

    /**
     * The host registers the page of each category it opens.
     */
    public static void register(String category, PageConfig pageConfig) {
        pageConfigs.put(category, pageConfig);
    }

    /**
     * Returns null for an unregistered category, and the caller then finishes the page.
     */
    public static PageConfig getPageConfig(String category) {
        return pageConfigs.get(category);
    }
}
