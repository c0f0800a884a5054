package com.meituan.android.common.statistics.entity;

import java.util.Map;

/**
 * An event as a Picasso script describes it: the element and its action, the composed name
 * (page_element_action), the list index, the page's cid and the caller's labels.
 */
public class StatisticsEntity {
    public EventType type;
    public int category;
    public String elementId;
    public String name;
    public String action;
    public String index;
    public String cid;
    public Map<String, Object> userInfo;
}
