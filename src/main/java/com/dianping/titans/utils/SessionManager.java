package com.dianping.titans.utils;

import com.sankuai.titans.statistics.impl.performance.PageLoadTracker;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The open web pages, each with the tracker of its load.
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private final Map<Object, PageLoadTracker> pages = new WeakHashMap<>();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onPageCreated(Object page, PageLoadTracker tracker) {
        pages.put(page, tracker);
    }

    public synchronized void onPageDestroyed(Object page) {
        if (page != null) {
            pages.remove(page);
        }
    }

    public synchronized PageLoadTracker getTracker(Object page) {
        return pages.get(page);
    }

    /** Forgets every page. */
    public synchronized void release() {
        pages.clear();
    }
}
