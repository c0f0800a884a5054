package com.dianping.widget.view;

import android.text.TextUtils;

import java.util.Map;

/**
 * What an event of a view or page reports besides its element id: a title, a URL, the position
 * in a list (Integer.MAX_VALUE for none), custom JSON and the statistics channel to write to.
 */
public class StatisticsParams implements Cloneable {
    public String title;
    public String url;
    public Integer index;
    public String custom;
    public String lx_channel;

    /**
     * Puts each set field into {@code map} under its name; a field that {@code overrides} sets
     * wins over this one.
     */
    public void fillMap(Map<String, String> map, StatisticsParams overrides) {
        StatisticsParams o = overrides == null ? new StatisticsParams() : overrides;
        put(map, "title", o.title != null ? o.title : title);
        put(map, "url", o.url != null ? o.url : url);
        Integer i = o.index != null ? o.index : index;
        put(map, "index", i == null || i == Integer.MAX_VALUE ? null : String.valueOf(i));
        put(map, "custom", o.custom != null ? o.custom : custom);
        put(map, "lx_channel", o.lx_channel != null ? o.lx_channel : lx_channel);
    }

    /** Takes the fields that {@code map} holds under their names. */
    public void updateFromMap(Map<String, String> map) {
        if (map.containsKey("title")) {
            title = map.get("title");
        }
        if (map.containsKey("url")) {
            url = map.get("url");
        }
        if (!TextUtils.isEmpty(map.get("index"))) {
            index = Integer.valueOf(map.get("index"));
        }
        if (map.containsKey("custom")) {
            custom = map.get("custom");
        }
        if (map.containsKey("lx_channel")) {
            lx_channel = map.get("lx_channel");
        }
    }

    /** Takes every field of {@code other}. */
    public void deepClone(StatisticsParams other) {
        if (other != null) {
            title = other.title;
            url = other.url;
            index = other.index;
            custom = other.custom;
            lx_channel = other.lx_channel;
        }
    }

    @Override
    public StatisticsParams clone() {
        try {
            return (StatisticsParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
