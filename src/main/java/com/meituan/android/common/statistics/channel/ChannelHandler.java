package com.meituan.android.common.statistics.channel;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.entity.StatisticsEntity;
import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.pageinfo.PageInfoManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * One business channel's writer: page views and disappears, module clicks and views, custom
 * events. Each event is cached with the channel's name, tags and the common fields, and the
 * reporter sends the cache when its strategy says so.
 */
public class ChannelHandler {
    public static final int TYPE_CUSTOM = 0;
    public static final int TYPE_PV = 1;
    public static final int TYPE_PD = 2;
    public static final int TYPE_MC = 3;
    public static final int TYPE_MV = 4;

    private final String contextName;
    private final ChannelManager manager;
    private final Context context;
    private final Map<String, Object> tags = new ConcurrentHashMap<>();

    public ChannelHandler(String contextName, ChannelManager manager, Context context) {
        this.contextName = contextName;
        this.manager = manager;
        this.context = context;
    }

    public String getName() {
        return contextName;
    }

    /** A tag sent with every later event of this channel. */
    public void setTag(String key, String value) {
        if (key != null && value != null) {
            tags.put(key, value);
        }
    }

    /** A tag whose value is a map of labels, sent with every later event of this channel. */
    public void addTag(String key, Map<String, Object> value) {
        if (key != null && value != null) {
            tags.put(key, new HashMap<>(value));
        }
    }

    public void writeModelClick(String pageKey, String bid, Map<String, Object> valLab, String cid) {
        write(TYPE_MC, EventName.MC, pageKey, cid, bid, valLab, 0);
    }

    public void writeModelView(String pageKey, String bid, Map<String, Object> valLab, String cid) {
        write(TYPE_MV, EventName.MV, pageKey, cid, bid, valLab, 0);
    }

    /** An order placed from the page. */
    public void writeOrder(String pageKey, String bid, Map<String, Object> valLab, String cid) {
        write(TYPE_CUSTOM, EventName.ORDER, pageKey, cid, bid, valLab, 0);
    }

    /** A payment made from the page. */
    public void writePay(String pageKey, String bid, Map<String, Object> valLab, String cid) {
        write(TYPE_CUSTOM, EventName.PAY, pageKey, cid, bid, valLab, 0);
    }

    /** A general event (MGE) of the page, such as a result the page showed. */
    public void logEvent(String pageKey, String bid, Map<String, Object> valLab, String cid) {
        write(TYPE_CUSTOM, EventName.MGE, pageKey, cid, bid, valLab, 0);
    }

    public void writePageView(String pageKey, String cid, Map<String, Object> valLab) {
        write(TYPE_PV, EventName.PV, pageKey, cid, null, valLab, 0);
    }

    public void writePageDisappear(String pageKey, String cid, Map<String, Object> valLab) {
        write(TYPE_PD, EventName.PD, pageKey, cid, null, valLab, 0);
    }

    /** A page view of a page tracked by hand, under the cid its PageInfo holds. */
    public void writePageView(String pageKey, Map<String, Object> valLab) {
        write(TYPE_PV, EventName.PV, pageKey, null, null, valLab, 0);
    }

    public void writePageDisappear(String pageKey, Map<String, Object> valLab) {
        write(TYPE_PD, EventName.PD, pageKey, null, null, valLab, 0);
    }

    /** The automatic page view of an Activity on resume. */
    public void reportResume(String pageKey, Map<String, Object> valLab) {
        write(TYPE_PV, EventName.PV, pageKey, null, null, valLab, 1);
    }

    /** The automatic page disappear of an Activity on pause. */
    public void reportPause(String pageKey, Map<String, Object> valLab) {
        write(TYPE_PD, EventName.PD, pageKey, null, null, valLab, 1);
    }

    /** Sends every cached event now. */
    public void flushAll() {
        manager.getReporter().flush();
    }

    /** Sends the cached events if the report strategy says it is time. */
    public void reportIfDue() {
        manager.getReporter().report();
    }

    /** A custom event, as the caller filled it in. */
    public void writeEvent(EventInfo info) {
        if (info.tm == 0) {
            info.tm = System.currentTimeMillis();
        }
        store(TYPE_CUSTOM, info);
    }

    /** An event a script described, written as a custom event of the page. */
    public void trackEvent(String pageKey, StatisticsEntity entity) {
        PageInfo page = PageInfoManager.getInstance().getPageInfo(pageKey);
        EventInfo info = new EventInfo();
        info.nm = entity.type == null ? EventName.MGE : EventName.valueOf(entity.type.name());
        info.val_cid = !TextUtils.isEmpty(entity.cid) ? entity.cid : page == null ? null : page.getCid();
        info.val_act = entity.name;
        info.event_type = entity.action;
        info.element_id = entity.elementId;
        info.index = entity.index;
        info.val_lab = entity.userInfo == null ? null : new HashMap<>(entity.userInfo);
        info.level = EventLevel.NORMAL;
        writeEvent(info);
    }

    private void write(int type, EventName name, String pageKey, String cid, String bid,
                       Map<String, Object> valLab, int isAuto) {
        PageInfo page = PageInfoManager.getInstance().getPageInfo(pageKey);
        EventInfo info = new EventInfo();
        info.nm = name;
        info.val_cid = !TextUtils.isEmpty(cid) ? cid : page == null ? null : page.getCid();
        info.val_ref = page == null ? null : page.getReferrer();
        info.val_bid = bid;
        info.val_lab = valLab == null ? null : new HashMap<>(valLab);
        info.isAuto = isAuto;
        info.tm = System.currentTimeMillis();
        info.level = EventLevel.NORMAL;
        store(type, info);
    }

    private void store(int type, EventInfo info) {
        Map<String, String> common = manager.getParams();
        if (info.lat == null) info.lat = common.get("lat");
        if (info.lng == null) info.lng = common.get("lng");
        if (!tags.isEmpty()) {
            Map<String, Object> all = new HashMap<>(tags);
            if (info.tag != null) {
                all.putAll(info.tag);
            }
            info.tag = all;
        }
        JSONObject json = info.toJson();
        try {
            json.put("category", contextName);
        } catch (Exception ignored) {
        }
        manager.getCache().add(type, json.toString());
        manager.getReporter().report();
    }
}
