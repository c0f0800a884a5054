package com.dianping.judas.interfaces;

import com.dianping.widget.view.StatisticsParams;
import com.meituan.android.common.statistics.entity.EventInfo;

/** A view that builds its own tracking event from its element id and its statistics params. */
public interface GACustomizedView {

    /** Changes an event the view built before it is reported. */
    interface Customizer {
        void customize(EventInfo eventInfo);
    }

    EventInfo createEventInfo(Customizer customizer);

    String getGAString();

    StatisticsParams getGAUserInfo();
}
