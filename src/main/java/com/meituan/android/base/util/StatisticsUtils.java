package com.meituan.android.base.util;

import com.meituan.android.common.statistics.StatisticsFacade;

import java.util.Map;

/**
 * Click events of the shared modules, written to the channel of the current page.
 */
public class StatisticsUtils {

    public static Event createEvent(String bid, Map<String, Object> labels) {
        return new Event(bid, labels);
    }

    public static class Event {
        private final String bid;
        private final Map<String, Object> labels;
        private String cid;

        Event(String bid, Map<String, Object> labels) {
            this.bid = bid;
            this.labels = labels;
        }

        public Event setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public void send() {
            StatisticsFacade.getChannelOfCurrentPage().writeModelClick(StatisticsFacade.getCurrentPageId(), bid, labels, cid);
        }
    }
}
