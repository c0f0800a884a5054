package com.dianping.widget.view;

import android.content.Context;
import android.view.View;

import com.dianping.judas.interfaces.GACustomizedView;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the click and view events of views and screens to the statistics channel of the current
 * page.
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /** An event of a tracked view, built from its element id and params. */
    public void reportEvent(View view, String eventType, EventName type) {
        if (!(view instanceof GACustomizedView)) {
            return;
        }
        EventInfo event = ((GACustomizedView) view).createEventInfo(null);
        event.nm = type;
        event.event_type = eventType;
        StatisticsFacade.getChannelOfCurrentPage().writeEvent(event);
    }

    /**
     * A user action on a screen: {@code action} "tap" is reported as a click, "view" as a view;
     * {@code index} Integer.MAX_VALUE means no position.
     */
    public void track(Context context, String elementId, String title, int index, String action) {
        EventInfo event = new EventInfo();
        event.nm = EventName.MGE;
        event.element_id = elementId;
        event.val_act = action;
        event.event_type = "view".equals(action) ? "view" : "click";
        if (index != Integer.MAX_VALUE) {
            event.index = String.valueOf(index);
        }
        Map<String, Object> labels = new HashMap<>();
        labels.put("title", title);
        event.val_lab = labels;
        StatisticsFacade.getChannelOfCurrentPage().writeEvent(event);
    }

    public void trackEvent(Context context, String elementId, String title, int index, String action) {
        track(context, elementId, title, index, action);
    }

    public void sendEvent(Context context, String elementId, String title, int index, String action) {
        track(context, elementId, title, index, action);
    }
}
