package com.meituan.android.common.statistics.pageinfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/** The PageInfo of every page seen, by page key, and which page is shown now. */
public class PageInfoManager {
    private static final PageInfoManager INSTANCE = new PageInfoManager();

    private final Map<String, PageInfo> pages = new ConcurrentHashMap<>();
    private volatile PageInfo current;

    public static PageInfoManager getInstance() {
        return INSTANCE;
    }

    public PageInfo getPageInfo(String pageKey) {
        return pageKey == null ? null : pages.get(pageKey);
    }

    /** The page's info, made (for {@code className}) when the page has none yet. */
    public synchronized PageInfo createPageInfo(String pageKey, String className) {
        PageInfo info = pages.get(pageKey);
        if (info == null) {
            info = new PageInfo(pageKey, className);
            PageInfo prev = current;
            info.setReferrer(prev == null ? null : prev.getCid());
            pages.put(pageKey, info);
        }
        return info;
    }

    public PageInfo getCurrentPageInfo() {
        return current;
    }

    void setCurrent(PageInfo info) {
        current = info;
    }

    public void putCustomInfo(String pageKey, Map<String, Object> infoMap) {
        if (infoMap != null) {
            createPageInfo(pageKey, null).applyParams(infoMap);
        }
    }

    /** Adds the fields of {@code infoJson} (cid, category, title, url, labels) to the page. */
    public void addInfo(String pageKey, String infoJson) {
        try {
            createPageInfo(pageKey, null).applyJson(new JSONObject(infoJson));
        } catch (Exception ignored) {
        }
    }

    public void remove(String pageKey) {
        PageInfo info = pages.remove(pageKey);
        if (info != null && info == current) {
            current = null;
        }
    }
}
