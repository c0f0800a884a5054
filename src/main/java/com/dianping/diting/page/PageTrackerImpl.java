package com.dianping.diting.page;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;

import java.util.HashMap;

class PageTrackerImpl extends PageTracker {

    private HashMap<String, Long> pageTimes = new HashMap<>();

    @Override
    public void track(@NonNull Context context, boolean open) {
        // Every call in both branches uses this one name, so they all act on the same page.
        String pageName = PageUtils.getPageName(context);
        // Opening sets the page as the channel name, then finishes and resumes it. Closing pauses,
        // stops, then starts the page again. Both orders are kept as written.
        if (open) {
            StatisticsFacade.setChannelName(pageName);
            StatisticsFacade.finishPage(pageName);
            StatisticsFacade.resumePage(pageName);
        } else {
            StatisticsFacade.pausePage(pageName);
            StatisticsFacade.stopPage(pageName);
            StatisticsFacade.startPage(pageName);
        }
    }
}
