package com.meituan.android.common.statistics.pageinfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What statistics knows of one page (an Activity or Fragment, by its page key): its cid, the
 * channel (category) it reports to, where it was opened from, and its labels (val_lab).
 */
public class PageInfo {
    private final String pageKey;
    private final String className;
    private volatile String cid;
    private volatile String category;
    private volatile String title;
    private volatile String url;
    private volatile String referrer;
    private final Map<String, Object> valLab = new ConcurrentHashMap<>();

    public PageInfo(String pageKey, String className) {
        this.pageKey = pageKey;
        this.className = className;
    }

    public String getPageKey() {
        return pageKey;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCategory() {
        return category;
    }

    /** The channel the page reports to (its category). */
    public String getChannelName() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getReferrer() {
        return referrer == null ? "" : referrer;
    }

    void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /** The page's labels; custom info put on the page is kept here too. */
    public Map<String, Object> getValLab() {
        return valLab;
    }

    public Map<String, Object> getCustomInfo() {
        return valLab;
    }

    public void applyParams(Map<String, Object> params) {
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                valLab.put(e.getKey(), e.getValue());
            }
        }
        Object aurl = params.get("mt_aurl");
        if (aurl != null) {
            url = aurl.toString();
        }
    }

    public void reset() {
        valLab.clear();
    }

    /** Marks this page as the one now shown. */
    public void update() {
        PageInfoManager.getInstance().setCurrent(this);
    }

    void applyJson(org.json.JSONObject json) {
        if (json.has("cid")) cid = json.optString("cid");
        if (json.has("category")) category = json.optString("category");
        if (json.has("title")) title = json.optString("title");
        if (json.has("url")) url = json.optString("url");
        java.util.Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            valLab.put(k, json.opt(k));
        }
    }

    @Override
    public String toString() {
        return className + "(" + pageKey + ")";
    }
}
